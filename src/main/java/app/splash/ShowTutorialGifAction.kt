/*
 * Uses Glide to load the splash tutorial GIF from the app assets into the tutorial image, then
 * crossfades the tutorial view in.
 */
package app.splash

import android.net.Uri
import com.bumptech.glide.Glide

internal class ShowTutorialGifAction(
    private val controller: SplashscreenTutorialController
) : () -> Unit {
    override fun invoke() {
        // Once the tutorial is hidden, nothing is loaded or animated.
        if (!controller.tutorialHidden)
            controller.tutorialView?.tutorialImage?.let { image ->
                Glide.with(controller.splashScreen)
                    .load(Uri.parse("file:///android_asset/tuto_splashscreen.gif"))
                    .into(image)
                controller.crossfadeTutorial()
            }
    }
}
