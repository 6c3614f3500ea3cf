package app.mvp

/**
 * A presenter of content loaded from the catalogue: told when the catalogues are loaded, when a
 * furniture it shows is removed, and when the loading fails.
 */
interface BasePresenter {
    fun onCatalogsLoaded()
    fun onFurnitureRemoved(furniture: com.talrerel.quadenix.core.model.objects.server.Furniture)
    fun onLoadError()
}
