/*
 * Display helpers for catalog photos: orientation locking, choice of photo style, offline mode
 * visibility, and how Glide requests and RequestOptions follow a PhotoStyle. applyPhotoStyle and
 * requestOptionsFor hold the style logic. The other named functions forward to them or to
 * applyThumbnail.
 */
package app.ui

import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import app.photo.PhotoStyle
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category

object PhotoStyles {

    @JvmStatic
    fun lockOrientation(activity: AppCompatActivity, useParentSwitch: Boolean = false) {
        // The lock is skipped only when useParentSwitch is true on API 26. Otherwise tablets get
        // sensor landscape and other devices sensor portrait.
        if (!useParentSwitch || Build.VERSION.SDK_INT != 26) {
            activity.requestedOrientation = if (activity.resources.getBoolean(R.bool.is_tablet))
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    @JvmStatic
    fun resolvePhotoStyle(catalog: Catalog, category: Category?): PhotoStyle {
        // The category's own style wins. A null category, or a null style from it, falls back to
        // the catalog's category photo style.
        return category?.photoStyle() ?: catalog.categoryPhotoStyle()
    }

    @JvmStatic
    fun showOfflineMode(resources: Resources, isForViewMode: Boolean = false): Boolean {
        // In view mode the option shows whenever it is not hidden in settings. Otherwise both
        // hide_offline_mode and is_public_app must be false, so a public app outside view mode
        // gets false.
        return if (isForViewMode && !resources.getBoolean(R.bool.hide_offline_mode_in_settings)) {
            true
        } else {
            !resources.getBoolean(R.bool.hide_offline_mode) && !resources.getBoolean(R.bool.is_public_app)
        }
    }

    @JvmStatic
    fun <T> applyPhotoStyle(
        glide: RequestBuilder<T>,
        target: View,
        photoStyle: PhotoStyle,
        hasBackground: Boolean = false,
        @ColorRes background: Int = R.color.background
    ): RequestBuilder<T> {
        // FIT_CENTER leaves the request unchanged and paints the target's background from the
        // color resource only when the caller says it has none. Every other style adds the
        // thumbnail.
        return when (photoStyle) {
            PhotoStyle.FIT_CENTER -> {
                if (!hasBackground) {
                    target.setBackgroundColor(ViewUtils2.getColorCompat(target.context, background))
                }
                glide
            }

            PhotoStyle.CENTER_CROP -> glide.applyThumbnail()
            else -> glide.applyThumbnail()
        }
    }

    @JvmStatic
    fun requestOptionsFor(photoStyle: PhotoStyle): RequestOptions {
        return RequestOptions().run {
            // Only FIT_CENTER maps to fitCenter; every other style gets centerCrop.
            when (photoStyle) {
                PhotoStyle.FIT_CENTER -> fitCenter()
                PhotoStyle.CENTER_CROP -> centerCrop()
                else -> centerCrop()
            }
        }
    }

    /** applyPhotoStyle under the names some adapters call it by. */
    @JvmStatic
    fun <T> prepareRequest(glide: RequestBuilder<T>, target: View, photoStyle: PhotoStyle): RequestBuilder<T> =
        applyPhotoStyle(glide, target, photoStyle)

    @JvmStatic
    fun <T> applyPhotoStyleWithBackground(
        glide: RequestBuilder<T>,
        target: View,
        photoStyle: PhotoStyle,
        hasBackground: Boolean,
        @ColorRes background: Int
    ): RequestBuilder<T> = applyPhotoStyle(glide, target, photoStyle, hasBackground, background)

    /** applyThumbnail called with the request as argument. */
    @JvmStatic
    @JvmName("thumbnailOf")
    fun <T> applyThumbnail(glide: RequestBuilder<T>): RequestBuilder<T> = glide.applyThumbnail()

    /** requestOptionsFor under the names some adapters call it by. */
    @JvmStatic
    fun getPhotoOptions(photoStyle: PhotoStyle): RequestOptions = requestOptionsFor(photoStyle)

    @JvmStatic
    fun glideOptions(photoStyle: PhotoStyle): RequestOptions = requestOptionsFor(photoStyle)

    @JvmStatic
    fun <T> RequestBuilder<T>.applyThumbnail(): RequestBuilder<T> {
        // The thumbnail is a clone of this request at a tenth of the size. Cloning keeps the
        // multiplier off the request being returned.
        return thumbnail(clone().sizeMultiplier(.1f))
    }
}

/** PhotoStyles.requestOptionsFor as a top-level function. */
fun glideOptions(photoStyle: PhotoStyle): RequestOptions = PhotoStyles.requestOptionsFor(photoStyle)
