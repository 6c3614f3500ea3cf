package storage

import android.system.ErrnoException
import android.system.OsConstants

/** Tells a failure caused by a full storage from other failures. */
class StorageCheck {
    companion object {
        @JvmField
        val companion: Companion = this

        /** Whether [error] or one of its causes is a write refused for lack of space (ENOSPC). */
        fun isOutOfSpace(error: Throwable): Boolean =
            generateSequence(error) { it.cause }.any {
                (it is ErrnoException && it.errno == OsConstants.ENOSPC) || it.message?.contains("ENOSPC") == true
            }
    }
}
