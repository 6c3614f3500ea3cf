package app.visualization

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ui.AnimationMode
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.util.views.TalrerelImageView

/**
 * The visualization screen as its transitions see it: the view covering the 3D view, the saved
 * screenshot overlay and the animation mode of the panels.
 */
interface VisualizationScreen {

    /** The screenshot overlay: the picture and the buttons that cancel or validate it. */
    class Screenshot(
        val screenshotView: Lazy<View>,
        val imageView: Lazy<TalrerelImageView>,
        val cancelButton: Lazy<View>,
        val validateButton: Lazy<View>,
    )

    val context: Context

    val resources: Resources

    /** The view laid over the 3D view, which also hosts the camera fragment. */
    val occultationView: View

    val screenshot: Screenshot

    fun setAnimationMode(mode: AnimationMode)

    /** Same transaction as VisualizationScope.beginTransaction. */
    fun fragmentTransaction(manager: FragmentManager, isAddressable: Boolean): FragmentTransaction

    companion object {
        /** Screenshots are rewritten under the same file name, so they are never cached. */
        val GLIDE_SCREENSHOTS_OPTIONS: RequestOptions = RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    }
}
