/*
 * Sets the tutorial view to GONE and serves as the end callback of its fade-out animation.
 */
package app.splash

import android.view.View

internal class HideTutorialViewAction(
    private val controller: SplashscreenTutorialController
) : () -> Unit {
    override fun invoke() {
        controller.tutorialView?.view?.let {
            it.visibility = View.GONE
        }
    }
}
