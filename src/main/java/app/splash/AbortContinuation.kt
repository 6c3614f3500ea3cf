package app.splash

import errors.ErrorBuilder
import app.preferences.Preferences

/**
 * Preferences are cleared on both paths, and disposal follows only after the listener is told.
 */
fun SplashscreenCatalogAccess.abort(error: Throwable?) {
    Preferences.instance.clearAll()
    // Without an error the splash screen may go on, otherwise the failure is reported
    when (val t = error) {
        null -> listener.onSuccess()
        else -> listener.onFailure(ErrorBuilder.ErrorFactory.create(t).request)
    }
    dispose()
}
