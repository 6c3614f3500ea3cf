/*
 * Tracks which home panel shows and fades the primary and secondary containers and the collapser
 * in or out to match. showPrimary and showSecondary record the mode and fade the chosen container
 * in and the other out. They also show the collapser. showDefaultState hides all three and resets
 * the mode. Every change goes through fade, which skips a view already in the wanted state.
 */
package home

import android.view.View
import android.widget.Button
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R

/**
 * The home screen's two panels (primary and secondary) over the slides, each opened by its button
 * of the bottom menu, and the collapser that brings back the slides alone.
 */
class HomeLayout(view: View) : ActivityWrapper(view) {
    /** Which panel shows. */
    enum class Mode { DEFAULT_STATE, DISPLAY_PRIMARY, DISPLAY_SECONDARY }

    /**
     * Only the show methods change the mode; calling hidePrimary or hideSecondary alone leaves it
     * as it was.
     */
    var mode = Mode.DEFAULT_STATE
        private set

    val isLandscape: Boolean
        get() = resources.getBoolean(R.bool.is_landscape)

    /**
     * Looked up once on first use; before layout the view's height, and so menuHeight, is 0.
     */
    val buttonsContainer: Lazy<View> = lazy { findView<View>(R.id.fragment_home_buttons) }

    fun primaryContainer(): View = findView(R.id.fragment_home_primary_container)

    fun secondaryContainer(): View = findView(R.id.fragment_home_secondary_container)

    fun collapser(): View = findView(R.id.fragment_home_collapser)

    fun primaryButton(): Button = findView(R.id.fragment_home_primary_button)

    fun secondaryButton(): Button = findView(R.id.fragment_home_secondary_button)

    /** The height of the bottom menu, which the slides keep clear of. */
    fun menuHeight(): Int = buttonsContainer.value.height

    fun showPrimary(animation: AnimationMode) {
        mode = Mode.DISPLAY_PRIMARY
        fade(primaryContainer(), true, animation)
        fade(secondaryContainer(), false, animation)
        setCollapserVisible(true, animation)
    }

    fun showSecondary(animation: AnimationMode) {
        mode = Mode.DISPLAY_SECONDARY
        fade(secondaryContainer(), true, animation)
        fade(primaryContainer(), false, animation)
        setCollapserVisible(true, animation)
    }

    fun hidePrimary(animation: AnimationMode) = fade(primaryContainer(), false, animation)

    fun hideSecondary(animation: AnimationMode) = fade(secondaryContainer(), false, animation)

    fun setCollapserVisible(visible: Boolean, animation: AnimationMode) = fade(collapser(), visible, animation)

    /** Closes the panel shown; false when none was. */
    fun showDefaultState(animation: AnimationMode): Boolean {
        if (mode == Mode.DEFAULT_STATE) return false
        mode = Mode.DEFAULT_STATE
        hidePrimary(animation)
        hideSecondary(animation)
        setCollapserVisible(false, animation)
        return true
    }

    private fun fade(view: View, visible: Boolean, animation: AnimationMode) {
        // Only VISIBLE counts as shown: an INVISIBLE view asked to hide is left alone, while
        // asking it to show animates it in.
        if (visible == (view.visibility == View.VISIBLE)) return
        // Made visible before either animation so the alpha change can be seen; on fade-out it
        // becomes GONE only in onEnd.
        view.visibility = View.VISIBLE
        val builder = AnimationBuilder.create(view, if (visible) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
        builder.setAnimType(animation)
        if (!visible) builder.onEnd = { view.visibility = View.GONE }
        builder.start()
    }
}
