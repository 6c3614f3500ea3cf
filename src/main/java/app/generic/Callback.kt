package app.generic

import android.os.Handler
import android.os.Looper

/** An action to run once something is done (a dialog closed, a task finished). */
fun interface Callback {
    fun call()

    /**
     * This callback made to run on the main thread: called from the main thread it runs at once,
     * from another thread it is posted to the main looper.
     */
    fun toUiThread(): Callback = Callback {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call()
        } else {
            Handler(Looper.getMainLooper()).post { call() }
        }
    }
}
