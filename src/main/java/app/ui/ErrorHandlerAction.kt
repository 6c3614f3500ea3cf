/*
 * Throwable handler that hands each error to the manager's reportError.
 */
package app.ui

import com.talrerel.quadenix.android.util.AppOpeningManager

internal class ErrorHandlerAction(private val manager: AppOpeningManager) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        manager.reportError(e)
    }
}
