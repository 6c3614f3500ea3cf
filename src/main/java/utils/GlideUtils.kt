package utils

import app.photo.PhotoStyle
import app.ui.PhotoStyles
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

/** Glide helpers under the names the datasheet uses. */
object GlideUtils {

    @JvmStatic
    fun glideOptions(photoStyle: PhotoStyle): RequestOptions = PhotoStyles.glideOptions(photoStyle)

    /** The request, preceded by a thumbnail at a tenth of its size. */
    @JvmStatic
    fun <T> applyThumbnail(request: RequestBuilder<T>): RequestBuilder<T> = with(PhotoStyles) { request.applyThumbnail() }
}
