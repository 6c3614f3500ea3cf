/*
 * Drives the visualization screen's top bar: a title, a price with its legend, a recap banner and
 * a collapse arrow, all bound lazily from the root view. The init block builds the transitions
 * once, and the updater classes share them while reading the internal views and flags. Visibility
 * changes go through animateVisibility, which picks the enter or exit transition and returns the
 * new state. The bar also listens to its own text transition, so price colors are recomputed after
 * each text change ends.
 */
package app.visualization

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.configurator.AppContext
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.FlavorStrings
import app.ui.ViewUtils2
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import dialog.RatingTrackingClickListener
import dialog.TrackingClickListener
import transitions.ChangeText

class VisualizationTopBar(root: View) : ActivityWrapper(root), Transition.TransitionListener {
    /**
     * Each view is resolved on first access rather than when the bar is constructed.
     */
    internal val topBar: View by lazy { bindView(R.id.fragment_visualization_topbar) }
    val recapBanner: View by lazy { bindView(R.id.fragment_visualization_top_banner_recap) }
    private val recapRecyclerContainer: View by lazy { bindView(R.id.fragment_visualization_top_banner_recap_recycler_container) }
    internal val collapseButton: TalrerelImageButton by lazy { bindView(R.id.fragment_visualization_top_banner_collapse_button) as TalrerelImageButton }
    val recapRecycler: RecyclerView by lazy { bindView(R.id.fragment_visualization_top_banner_recap_recycler) as RecyclerView }

    /**
     * These are looked up inside topBar, so reading any of them also resolves topBar.
     */
    private val titleLayout: View by lazy { topBar.findViewById<View>(R.id.fragment_visualization_top_title_layout) }
    internal val titleText: TextView by lazy { topBar.findViewById<TextView>(R.id.fragment_visualization_top_title) }
    private val priceLayout: View by lazy { topBar.findViewById<View>(R.id.fragment_visualization_top_price_layout) }
    internal val priceText: TextView by lazy { topBar.findViewById<TextView>(R.id.fragment_visualization_top_price) }
    private val priceLegend: TextView by lazy { topBar.findViewById<TextView>(R.id.fragment_visualization_top_price_legend) }

    /**
     * These are assigned once in the init block, and the text transition also reports its end back
     * to this bar.
     */
    internal val textTransition: Transition
    private val priceSetTransition: Transition
    internal val fadeInTransition: Transition
    internal val fadeOutTransition: Transition

    /**
     * collapsed is derived as the inverse of this flag.
     */
    internal var expanded = false
    /**
     * Starts with the title, price and recap hidden, and shows the price icon only when the
     * configuration enables the price details popup. It then hides the whole bar instantly.
     * Passing false never reads the controller's 3D mode, so the unknown-mode exception cannot
     * arise here.
     */
    override fun bindViews(savedInstanceState: Bundle?) {
        topBar.findViewById<View>(R.id.fragment_visualization_top_price_icon)
                .visibility = if (ModelConfiguration.isConfiguratorPriceDetailsPopupEnabled) View.VISIBLE else View.GONE
        titleLayout.visibility = View.GONE
        priceLayout.visibility = View.GONE
        recapBanner.visibility = View.GONE

        titleLayout.setOnClickListener(TrackingClickListener.PROJECT_TOP_LABEL)
        priceLayout.setOnClickListener(RatingTrackingClickListener.PROJECT_TOP_PRICE)
        collapseButton.setOnClickListener(TrackingClickListener.BANNER_COLLAPSE)
        animatePriceVisibility(false, AnimationMode.INSTANT)
    }

    /**
     * These are visibility flags; animateVisibility returns a state but never writes them.
     */
    internal var recapShown = false
    internal var priceVisible = false
    internal var animating = false
    /**
     * Runs [enter] or [exit] on [view] when the state changes; [onChanged] is only called when [newState] is true.
     * @return the new state
     */
    internal fun animateVisibility(previousState: Boolean, newState: Boolean, view: View, enter: Transition, exit: Transition, onChanged: ((Boolean) -> Unit)? = null): Boolean {
        // For example, false to true calls onChanged(true), fades the view in and returns true.
        // True to true calls onChanged(false) and just returns true. False to false does nothing.
        val stateChanged = previousState != newState
        return if (stateChanged) {
            if (newState) onChanged?.invoke(true)
            val transition = if (newState) enter else exit
            // The delayed transition must begin before the visibility change so it captures both
            // the before and the after states.
            TransitionManager.beginDelayedTransition(view.parent as ViewGroup, transition)
            view.visibility = if (newState) View.VISIBLE else View.GONE
            newState
        } else {
            if (newState) onChanged?.invoke(false)
            newState
        }
    }

    override fun onTransitionStart(transition: Transition) = Unit
    /**
     * This fires at the end of textTransition, the only transition this bar listens to, so the
     * colors follow each finished text change.
     */
    override fun onTransitionEnd(transition: Transition) {
        updatePriceColors()
    }

    override fun onTransitionCancel(transition: Transition) = Unit
    override fun onTransitionPause(transition: Transition) = Unit
    override fun onTransitionResume(transition: Transition) = Unit

    /**
     * Declared before the init block, which reads it; property initializers and init blocks run in
     * source order.
     */
    var priceMode = PriceMode.INDICATIVE_PRICE_SIMPLE
    fun animatePriceVisibility(newPriceState: Boolean, animationType: AnimationMode) {
        // Showing works only in the viewer-like modes: editor and camera modes fade the bar out
        // instead, and any unlisted mode throws. Hiding never consults the controller.
        val animType = if (newPriceState) {
            val mode = AppContext.controller().data().mode3d
            val areModeOk = when (mode) {
                Mode3d.WHITEPAGE_EDITOR,
                Mode3d.MASK_EDITOR,
                Mode3d.ERASER,
                Mode3d.LINE_EDITOR,
                Mode3d.VERTICALITY,
                Mode3d.WHITEPAGE_CAMERA -> {
                    false
                }
                Mode3d.FREEZE,
                Mode3d.FREEZE_PRECOMPUTED,
                Mode3d.FREEZE_WHITE_PAGE,
                Mode3d.VIEWER,
                Mode3d.AR -> {
                    true
                }
                else -> {
                    throw IllegalStateException("Unknown 3D  mode" + AppContext.controller().data().mode3d)
                }
            }
            if (areModeOk) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT
        } else {
            AnimationType.ALPHA_OUT
        }
        AnimationBuilder.create(topBar, animType).apply {
            setAnimType(animationType)
            setInterpolator(DecelerateInterpolator(1.4f))
            start()
        }
        // The recap banner is touched only when hiding or when the price is already visible.
        // Showing with priceVisible true compares equal states and changes nothing, while hiding
        // with priceVisible true fades the banner out. The returned state is discarded, so
        // priceVisible is not changed here.
        if (!newPriceState || priceVisible) {
            animateVisibility(priceVisible, newPriceState, recapBanner, fadeInTransition, fadeOutTransition)
        }
    }

    internal fun updatePriceLabel() {
        // Every PriceMode needs a branch here, because this when is an expression over the enum.
        priceLegend.text = FlavorStrings.getHostString(this, when (priceMode) {
            PriceMode.INDICATIVE_PRICE_SIMPLE -> R.string.indicated_price
            PriceMode.INDICATIVE_PRICE_VARIANTS -> R.string.indicative_price_variants
        })
    }

    internal fun updatePriceColors() {
        // Reads this bar's own mode3d field, not the controller's. Viewer mode uses grey_900 text
        // and other modes grey_0, and the legend turns red_400 only for variant prices.
        val mainTextColorId = if (mode3d == Mode3d.VIEWER) R.color.grey_900 else R.color.grey_0
        val secondaryTextColorId = if (priceMode == PriceMode.INDICATIVE_PRICE_VARIANTS) R.color.red_400 else mainTextColorId
        val mainTextColor = ViewUtils2.getColorCompat(activity, mainTextColorId)
        val secondaryTextColor = ViewUtils2.getColorCompat(activity, secondaryTextColorId)

        priceText.setTextColor(mainTextColor)
        priceLegend.setTextColor(secondaryTextColor)
        titleText.setTextColor(mainTextColor)
    }

    /**
     * Also declared before init, which reads it; the VIEWER default gives grey_900 text at start.
     */
    var mode3d = Mode3d.VIEWER
    /**
     * Same as animatePriceVisibility(true, ANIMATE), so it throws in any 3D mode outside the
     * listed ones.
     */
    fun showPriceAnimated() = animatePriceVisibility(true, AnimationMode.ANIMATE)

    init {
        // Fades last 200 ms and bounds changes last 300 ms.
        val fadeTransitionTime = 200L
        val boundsTransitionTime = 300L
        // A default TransitionSet plays its children together: a fade out, a bounds change with
        // overshoot and a fade in.
        priceSetTransition = TransitionSet()
                .addTransition(Fade(Fade.OUT).setInterpolator(DecelerateInterpolator(1f / 2)).setDuration(fadeTransitionTime))
                .addTransition(ChangeBounds().setInterpolator(OvershootInterpolator(1f)).setDuration(boundsTransitionTime))
                .addTransition(Fade(Fade.IN).setInterpolator(DecelerateInterpolator(1f / 2)).setDuration(fadeTransitionTime))
        // Registering this bar as the listener makes onTransitionEnd recompute the price colors
        // after each text change.
        textTransition = ChangeText().apply {
            changeBehavior = 3
        }.setInterpolator(DecelerateInterpolator()).setDuration(boundsTransitionTime)
                .apply { addListener(this@VisualizationTopBar) }
        fadeInTransition = Fade(Fade.IN).setInterpolator(DecelerateInterpolator(1f / 2)).setDuration(fadeTransitionTime)
        fadeOutTransition = Fade(Fade.OUT).setInterpolator(DecelerateInterpolator(1f / 2)).setDuration(fadeTransitionTime)
        // Sets the legend text and colors from the initial priceMode and mode3d.
        updatePriceLabel()
        updatePriceColors()
    }

    /** Whether the bar shows the quote state of the project. */
    var quoteEnabled = false

    internal var titleVisible = false

    /** The recap banner shows; collapsed, it keeps only its arrow. */
    internal var recapVisible: Boolean
        get() = recapShown
        set(value) {
            recapShown = value
        }

    /**
     * This is the inverse of expanded: setting collapsed to true sets expanded to false.
     */
    internal var collapsed: Boolean
        get() = !expanded
        set(value) {
            expanded = !value
        }

    /**
     * Returns the shared fade instance, so settings changed on it affect every other use.
     */
    internal val recapEnterTransition: Transition
        get() = fadeInTransition

    internal val recapExitTransition: Transition
        get() = fadeOutTransition

    /** The transition of the title and price changes. */
    internal val transition: Transition
        get() = priceSetTransition

    /** Shows or hides the whole bar. */
    fun setVisible(visible: Boolean, mode: AnimationMode) {
        // Unlike animatePriceVisibility, this ignores the 3D mode and leaves the recap banner
        // alone.
        AnimationBuilder.create(topBar, if (visible) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
            .setAnimType(mode)
            .start()
    }

    internal fun refreshPriceLabel() = updatePriceLabel()

    /** Lays the price out again, its legend having changed. */
    internal fun refreshPriceLayout() {
        // The transition must begin before requestLayout so the bounds change is captured and
        // animated.
        TransitionManager.beginDelayedTransition(priceLayout.parent as ViewGroup, priceSetTransition)
        priceLayout.requestLayout()
    }

    /**
     * A thin wrapper over animateVisibility that passes no onChanged callback.
     */
    internal fun transitionVisibility(previousState: Boolean, newState: Boolean, view: View, enter: Transition, exit: Transition): Boolean =
        animateVisibility(previousState, newState, view, enter, exit)

    /**
     * Passes onChanged through, so it gets true when the view is shown and false when the view was
     * already shown.
     */
    internal fun animateChange(previousState: Boolean, newState: Boolean, view: View, enter: Transition, exit: Transition, onChanged: (Boolean) -> Unit): Boolean =
        animateVisibility(previousState, newState, view, enter, exit, onChanged)

    /**
     * recapContainer returns the banner view itself.
     */
    internal fun recapContainer(): View = recapBanner

    internal fun priceContainer(): View = priceLayout

    internal fun titleContainer(): View = titleLayout

    internal fun arrowView(): View = collapseButton

    /**
     * Chooses the legend string and whether the legend is drawn in red.
     */
    enum class PriceMode {
        INDICATIVE_PRICE_SIMPLE,
        INDICATIVE_PRICE_VARIANTS,
    }
}
