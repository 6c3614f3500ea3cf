/*
 * Clears the container's help state, but only for the target passed in when it is the one shown:
 * resets the help animation and nulls the shown target, anchor and listener.
 */
package app.viewpager.layouts

import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer

internal class ButtonContainerResetAction(
        private val container: TalrerelButtonContainer,
        private val target: TalrerelButtonContainer.HelpTarget?
) : () -> Unit {
    override fun invoke() {
        // A null target never matches, because a null shown target is rejected first.
        if (TalrerelButtonContainer.getShownTarget(container) != null
                && TalrerelButtonContainer.getShownTarget(container) == target
        ) {
            TalrerelButtonContainer.getHelpAnimation(container).reset()
            TalrerelButtonContainer.setShownTarget(container, null)
            TalrerelButtonContainer.setHelpAnchor(container, null)
            TalrerelButtonContainer.setHelpListener(container, null)
        }
    }
}
