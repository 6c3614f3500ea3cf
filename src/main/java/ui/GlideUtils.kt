package ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/** Common settings of the photo loads shown in views. */
object GlideUtils {
    /** The photo fades in over what the view showed while it loaded. */
    @JvmStatic
    fun prepare(request: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        request.transition(DrawableTransitionOptions.withCrossFade())
}
