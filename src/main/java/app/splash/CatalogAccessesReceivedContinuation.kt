/*
 * Resets the chosen access to null, which does not notify the listener.
 */
package app.splash

fun SplashscreenCatalogAccess.onCatalogAccessesReceived() {
    setCatalogAccess(null)
}
