/*
 * Shows and dismisses the splash-screen tutorial overlay held in tutorialView. crossfadeTutorial
 * hides the view instantly and then fades it in over 600 ms. Dismissing fades it out over 600 ms
 * and then sets it to GONE. Each animation is skipped while tutorialView is null.
 */
package app.splash

import android.view.View
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.ViewAnimator
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView

class SplashscreenTutorialController(internal val splashScreen: SplashScreenActivity) {
    internal var tutorialStarted: Boolean = false
    internal var tutorialView: TutorialViewHolder? = null
    /**
     * Once this is true, ShowTutorialGifAction neither loads the GIF nor crossfades.
     */
    internal var tutorialHidden: Boolean = false

    fun crossfadeTutorial() {
        tutorialView?.view?.let { view ->
            ViewAnimator.create(view, AnimationType.ALPHA_OUT).apply {
                animationMode = AnimationMode.INSTANT
                start()
            }
            ViewAnimator.create(view, AnimationType.ALPHA_IN).apply {
                duration = 600
                start()
            }
        }
    }

    fun fadeOutTutorial() {
        tutorialView?.view?.let { view ->
            ViewAnimator.create(view, AnimationType.ALPHA_OUT).apply {
                duration = 600
                // HideTutorialViewAction sets the view to GONE only after the fade ends.
                onEnd = HideTutorialViewAction(this@SplashscreenTutorialController)
                start()
            }
        }
    }

    internal fun dismissTutorial() {
        fadeOutTutorial()
    }

    /** Closes the tutorial (its view's own click). */
    fun dismiss() = dismissTutorial()

    class TutorialViewHolder(view: View) : ActivityWrapper(view) {
        val view: View
            get() = root

        // Looked up on first use, within the holder's root view.
        val tutorialImage by lazy {
            findViewById<TalrerelImageView>(R.id.splashscreen_tutorial_image)
        }
        val skipButton by lazy {
            findViewById<View>(R.id.splashscreen_tutorial_skip)
        }
    }
}
