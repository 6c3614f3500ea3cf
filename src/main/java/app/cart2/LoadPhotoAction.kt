/*
 * Loads a cart photo from url into an image view with Glide, using the options CartAdapter keeps
 * for the given style, applies that style, and then clears the view's background.
 */
package app.cart2

import app.photo.PhotoStyle
import app.ui.PhotoStyles
import app.ui.ViewUtils
import com.talrerel.quadenix.android.util.views.TalrerelImageView

class LoadPhotoAction(
    private val adapter: CartAdapter,
    private val url: String,
    private val photoStyle: PhotoStyle,
) : Function1<TalrerelImageView, Unit> {

    override fun invoke(view: TalrerelImageView): Unit {
        val requestOptions = CartAdapter.getPhotoOptions()[photoStyle]!!
        val requestBuilder = adapter.glide(view.context)
            .load(url)
            .apply(requestOptions)
        view.set(PhotoStyles.applyPhotoStyle(requestBuilder, view, photoStyle))
        ViewUtils.clearBackground(view)
        return Unit
    }
}
