package app.configurator.scripts

/**
 * What a scripts run is driven by: the products to handle by reference, the configurations to
 * load by id, and the references already handled.
 */
class DriverBatch {
    /** A configuration to load, exported under [exportName] or else its reference and [suffix]. */
    class Entry(
        val configurationId: Long,
        val exportName: String?,
        val suffix: Int,
    )

    val productReferences: MutableList<String> = ArrayList()

    val configurationEntries: MutableList<Entry> = ArrayList()

    val processedReferences: MutableSet<String> = HashSet()
}
