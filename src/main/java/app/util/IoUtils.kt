package app.util

import com.talrerel.quadenix.android.casabianca.R
import java.io.Closeable

/**
 * Closing helpers and the attribute set read by TalrerelTextView.
 */
open class IoUtils {
    companion object {
        /**
         * Attributes of TalrerelTextView, in ascending id order as obtainStyledAttributes needs:
         * index 0 pixel sizing, 1 HTML mode, 2 the replacement bit flags.
         */
        @JvmField
        val textViewAttrs = intArrayOf(R.attr.pixelSize, R.attr.htmlMode, R.attr.replace)

        /**
         * Closes the resource after a use that ended with cause, or normally when cause is null. A
         * failure while closing is added to cause as suppressed instead of hiding it.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable == null) {
                return
            }
            if (cause == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
            }
        }
    }
}
