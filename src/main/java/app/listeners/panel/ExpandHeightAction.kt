/*
 * Reveals a search panel's fields in two stages. The fields are prepared and shown, and the
 * container's height is set to wrap its content. An expand-height animation then runs, and when it
 * ends FadeInAction fades the fields in.
 */
package app.listeners.panel

import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.ui.AnimationBuilder
import app.ui.AnimationType

class ExpandHeightAction(
        private val holder: SearchPanel.SearchFieldsView<*>
) : () -> Unit {
    override fun invoke() {
        // Fields are prepared and shown before the animation starts, so the container already
        // holds them while it expands.
        holder.prepareFields()
        holder.showFields()
        val params: ViewGroup.LayoutParams = holder.fieldsContainer.getLayoutParams()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val animator = AnimationBuilder.create(holder.fieldsContainer, AnimationType.EXPAND_HEIGHT)
        // The motion accelerates quickly and then slows into its end.
        animator.interpolator = FastOutSlowInInterpolator()
        // Fade the fields in once the expansion is done
        animator.onEnd = FadeInAction(holder)
        animator.start()
    }
}
