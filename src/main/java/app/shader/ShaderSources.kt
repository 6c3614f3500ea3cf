package app.shader

import android.os.Handler
import android.os.Looper
import app.storage.ResetListener
import com.bumptech.glide.Glide
import com.talrerel.quadenix.android.TalrerelApplication

/**
 * The image loader's side of a data reset: the images kept in memory belong to the data just
 * wiped, so they are dropped (on the main thread, where Glide wants it).
 */
class ShaderSources : ResetListener {
    override fun onReset() {
        Handler(Looper.getMainLooper()).post { Glide.get(TalrerelApplication.application).clearMemory() }
    }
}
