package app.cart2

import java.io.Serializable

/**
 * The configuration entries a configurator session keeps in its saved state
 * (ConfiguratorState.ConfiguratorData.entries): one Entry per configuration of the session's
 * project, with the furniture it shows and how many copies are ordered.
 */
object ConfigurationEntries {

    /** Serializable: ConfiguratorData is written to the saved instance state. */
    data class Entry(
        val configurationId: Long,
        val furnitureId: Long = 0L,
        var quantity: Int = 1,
        var title: String? = null,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 1L
        }
    }
}
