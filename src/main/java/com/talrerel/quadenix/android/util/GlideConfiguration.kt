/*
 * Configures Glide for the app: requests decode to ARGB_8888 by default, URL fetches go through
 * OkHttp, and SVG data read from streams is decoded and turned into picture drawables.
 */
package com.talrerel.quadenix.android.util

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.caverock.androidsvg.SVG
import decoders.SvgDecoder
import java.io.InputStream
import transcoders.SvgDrawableTranscoder

class GlideConfiguration : AppGlideModule() {
    /**
     * This is the default for every request that does not set its own format; ARGB_8888 keeps the
     * alpha channel and full colour at four bytes per pixel.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
        builder.setDefaultRequestOptions(requestOptions)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace removes the existing GlideUrl-to-InputStream loaders, so OkHttp serves all URL
        // fetches.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
        // The SVG decoder is added after the existing InputStream decoders; the transcoder
        // registered above turns its SVG output into a PictureDrawable.
        registry.append(
            "legacy_append",
            InputStream::class.java,
            SVG::class.java,
            SvgDecoder()
        )
    }
}
