package app.configurator.contracts

/**
 * Single callback for anything that reloads its content on request.
 */
interface Refreshable {
    fun onRefresh()
}
