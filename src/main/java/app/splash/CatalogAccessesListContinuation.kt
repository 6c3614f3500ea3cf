/*
 * Puts the loaded catalogue-access items into the chooser's adapter.
 */
package app.splash

import app.cart2.CatalogAccessAdapter

fun SplashscreenCatalogAccess.onCatalogAccessesListReceived(
    catalogAccesses: List<CatalogAccessAdapter.CatalogAccessItem>
) {
    adapter.setItems(catalogAccesses)
}
