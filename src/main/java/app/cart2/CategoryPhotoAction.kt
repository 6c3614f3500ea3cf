/*
 * Loads a category photo into an image view with Glide, choosing an SVG-aware request or a plain
 * drawable request by the URL's ending. It then applies the adapter's options and photo style
 * together with the appearance's background color.
 */
package app.cart2

import android.graphics.drawable.PictureDrawable
import app.photo.PhotoStyle
import app.svg.SvgLayerListener
import app.ui.PhotoStyles
import app.ui.ViewUtils
import com.talrerel.quadenix.android.adapters.CategoryAdapter
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import kotlin.jvm.internal.Ref

class CategoryPhotoAction(
    private val adapter: CategoryAdapter,
    private val url: Ref.ObjectRef<String>,
    private val photoStyle: PhotoStyle?,
    private val scaleToFit: Boolean,
) : Function1<TalrerelImageView, Unit> {

    override fun invoke(view: TalrerelImageView): Unit {
        ViewUtils.setBackgroundKeepPadding(view, null)
        val context = view.context
        // The URL is read from the shared reference at call time, so it reflects whatever was
        // stored there last.
        val photoUrl = url.element
        val requestManager = adapter.glide(context)
        // SVG files are loaded as pictures, everything else as drawables
        val request = if (photoUrl.endsWith("svg")) {
            requestManager.`as`(PictureDrawable::class.java).listener(SvgLayerListener())
        } else {
            requestManager.asDrawable()
        }.load(photoUrl)
        val requestOptions = CategoryAdapter.getGlideOptions()[photoStyle]!!
        val requestBuilder = request.apply(requestOptions)
        if (!scaleToFit) {
            ViewUtils.clearBackground(view)
        }
        // photoStyle must be non-null by now. A false scaleToFit both clears the background above
        // and is passed as true here.
        view.set(
            PhotoStyles.applyPhotoStyleWithBackground(
                requestBuilder, view, photoStyle!!, !scaleToFit,
                CategoryAdapter.getAppearance(adapter).backgroundColor,
            ),
        )
        return Unit
    }
}
