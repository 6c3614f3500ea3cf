package app.ui

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.talrerel.quadenix.android.TalrerelApplication
import errors.ErrorBuilder as ResultBuilder

/**
 * A stateless function object, usable wherever an (Error) -> Unit callback reports each error it
 * gets and shows it to the user with its details.
 */
object ResultCloser : (ResultBuilder.Error) -> Unit {
    override fun invoke(obj: ResultBuilder.Error) {
        obj.report()
        // Errors also come from the download threads: the message is shown from the main thread.
        Handler(Looper.getMainLooper()).post { Toast.makeText(TalrerelApplication.application, obj.describe(), Toast.LENGTH_LONG).show() }
    }
}
