package options

import com.bumptech.glide.request.RequestOptions
import imaging.ScaleStrategy
import imaging.ScaleTransformation

/** Glide options for the app's photos, scaled by a [ScaleTransformation]. */
class PhotoOptionsBuilder : RequestOptions() {

    private var scaling: ScaleTransformation? = null

    /** Whether pictures smaller than their view keep their size. */
    var scaleOnly: Boolean
        get() = scaling?.scaleOnly ?: false
        set(value) {
            scaling?.scaleOnly = value
        }

    fun transform(strategy: ScaleStrategy, transformation: ScaleTransformation): PhotoOptionsBuilder {
        transformation.strategy = strategy
        scaling = transformation
        transform(transformation)
        return this
    }
}
