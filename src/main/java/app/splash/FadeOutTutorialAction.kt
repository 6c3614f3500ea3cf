/*
 * Callable action that dismisses the tutorial through the controller's fade-out.
 */
package app.splash

internal class FadeOutTutorialAction(
    private val controller: SplashscreenTutorialController
) : () -> Unit {
    override fun invoke() {
        controller.dismissTutorial()
    }
}
