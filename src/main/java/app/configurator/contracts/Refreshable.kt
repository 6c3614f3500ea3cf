package app.configurator.contracts

/**
 * Single callback for anything that reloads its content on request: a refresh reloads the data.
 */
interface Refreshable {
    fun onRefresh() = onDataChanged()

    /** The data shown changed: reload it. */
    fun onDataChanged()
}
