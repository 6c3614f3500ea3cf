package com.talrerel.quadenix.android.activities.fragments.home

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Takes the stand-in background colour off the homepage photo once it has loaded; on a failure
 * the colour stays behind the error placeholder.
 */
class ImageLoadListener(private val holder: SlideHomepageFragment.HomepageViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean =
        false

    override fun onResourceReady(
        resource: Drawable,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        holder.photo.background = null
        return false
    }
}
