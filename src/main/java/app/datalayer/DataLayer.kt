package app.datalayer

/**
 * One layer of DataLayerRegistry: reads one kind of model object from the cache tables and may
 * keep what it read; close() drops what it keeps, as when its table is cleared.
 */
abstract class DataLayer(registry: DataLayerRegistry?) {

    /** The registry the layer belongs to: every layer is made by one. */
    open val registry: DataLayerRegistry = registry!!

    /** The registry, whose dataSource the layer reads. */
    val dataSource: DataLayerRegistry
        get() = registry

    /** Drops the objects this layer keeps in memory. */
    open fun clearCache() {
    }

    fun close() = clearCache()
}

/** A layer that reads its objects through the registry's other layers. */
open class DataLayerMapper(registry: DataLayerRegistry?) : DataLayer(registry) {
    val dataLayer: DataLayerRegistry
        get() = registry
}

/** A layer that always has its registry. */
open class DataLayerComponent(override val registry: DataLayerRegistry) : DataLayerMapper(registry)
