/*
 * A Glide bitmap transformation that scales a picture into the target size, either fitting it
 * whole or cropping it to fill. It identifies itself to Glide's caches through its two settings.
 */
package imaging

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Scales a picture to its view by the [strategy]. With [scaleOnly], a picture that already fits
 * is left as it is rather than enlarged.
 */
class ScaleTransformation : BitmapTransformation() {

    var strategy = ScaleStrategy.FIT

    var scaleOnly = false

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Both sides must fit: 800x600 into 1024x768 is returned as is, while 1200x600 into the
        // same size is scaled by the strategy.
        if (scaleOnly && toTransform.width <= outWidth && toTransform.height <= outHeight) {
            return toTransform
        }
        return when (strategy) {
            ScaleStrategy.FIT -> TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)
            ScaleStrategy.FILL -> TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The cache key and equals both use strategy and scaleOnly, so transformations differing
        // in either get separate cached results.
        messageDigest.update("imaging.ScaleTransformation/$strategy/$scaleOnly".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean =
        other is ScaleTransformation && other.strategy == strategy && other.scaleOnly == scaleOnly

    override fun hashCode(): Int = 31 * strategy.hashCode() + scaleOnly.hashCode()
}
