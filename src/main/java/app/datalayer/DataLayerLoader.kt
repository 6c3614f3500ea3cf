package app.datalayer

/** Creates every layer of a registry ahead of use (the registry otherwise creates them on first request). */
class DataLayerLoader(private val registry: DataLayerRegistry) {
    fun loadAll() {
        DataLayerRegistry.DataLayerType.values().forEach { registry.getLayer(it) }
    }
}
