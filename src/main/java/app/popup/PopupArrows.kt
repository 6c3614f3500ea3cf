/*
 * Controls the next and previous arrow image views found by id under the root, fading them in or
 * out, while iconState records which arrows count as shown. ItemPopup saves iconState under
 * stateTag and restoreState reads it back. The fade methods leave iconState alone; only
 * animateCurrentIcons resets it, after fading out the arrows it names.
 */
package app.popup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui2.ActivityWrapper

public class PopupArrows(
    key: Any,
    root: View,
    @IdRes public val nextId: Int,
    @IdRes public val previousId: Int
) : ActivityWrapper(root) {

    public enum class IconState {
        NO_ICONS, PREVIOUS_ICON, NEXT_ICON, ALL_ICONS
    }

    /**
     * Appending the caller's key keeps instances from overwriting each other's saved state.
     */
    val stateTag = "HOME_FRAGMENT_ICONS_STATE_TAG$key"

    public var iconState: IconState = IconState.NO_ICONS

    /**
     * Looked up on first access and cached; null if the root has no such id, in which case each
     * fade on this arrow does nothing.
     */
    private val nextView: ImageView? by lazy {
        findViewById<ImageView>(nextId)
    }

    private val previousView: ImageView? by lazy {
        findViewById<ImageView>(previousId)
    }

    @JvmName("nextArrowView")
    public fun getNextView(): ImageView? = nextView

    @JvmName("previousArrowView")
    public fun getPreviousView(): ImageView? = previousView

    public interface ArrowsListener {
        public fun onStart()
        public fun onEnd()
    }

    /**
     * A null bundle or missing key gives NO_ICONS, and both arrows are set to GONE whatever state
     * was restored.
     */
    override fun restoreState(bundle: Bundle?) {
        iconState = bundle?.getSerializable(stateTag) as IconState? ?: IconState.NO_ICONS
        nextView?.visibility = View.GONE
        previousView?.visibility = View.GONE
    }

    /**
     * ALL_ICONS fades out both arrows and NO_ICONS fades none; every case ends with NO_ICONS.
     */
    public fun animateCurrentIcons(animType: AnimationMode) {
        when (iconState) {
            PopupArrows.IconState.PREVIOUS_ICON -> fadeOutPrevious(animType)
            PopupArrows.IconState.NEXT_ICON -> fadeOutNext(animType)
            PopupArrows.IconState.ALL_ICONS -> {
                fadeOutPrevious(animType)
                fadeOutNext(animType)
            }
            PopupArrows.IconState.NO_ICONS -> {
                // Do nothing
            }
        }
        iconState = IconState.NO_ICONS
    }

    public fun fadeOutNext(animType: AnimationMode) {
        nextView?.let {
            AnimationBuilder.create(
                it,
                AnimationType.ALPHA_OUT
            )
                .setAnimType(animType)
                .start()
        }
    }

    public fun fadeOutPrevious(animType: AnimationMode) {
        previousView?.let {
            AnimationBuilder.create(
                it,
                AnimationType.ALPHA_OUT
            )
                .setAnimType(animType)
                .start()
        }
    }

    public fun fadeInNext(animType: AnimationMode) {
        nextView?.let {
            AnimationBuilder.create(
                it,
                AnimationType.ALPHA_IN
            )
                .setAnimType(animType)
                .start()
        }
    }

    public fun fadeInPrevious(animType: AnimationMode) {
        previousView?.let {
            AnimationBuilder.create(
                it,
                AnimationType.ALPHA_IN
            )
                .setAnimType(animType)
                .start()
        }
    }

    public companion object {
        const val DEFAULT_ARG: Int = 0
    }
}
