/*
 * Extends the base file-cache clearing so that Glide's in-memory image cache is also cleared
 * afterwards.
 */
package app.configurator3

import android.content.Context

import com.bumptech.glide.Glide

import app.provider.PreferencesFactory

class GlideFileApp(private val context: Context) : PreferencesFactory(context) {

    override fun clearFileCache() {
        super.clearFileCache()
        Glide.get(context).clearMemory()
    }
}
