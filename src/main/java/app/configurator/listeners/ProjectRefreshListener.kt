package app.configurator.listeners

/** Told when the configurator's project must be shown again. */
interface ProjectRefreshListener {
    fun onProjectRefresh()
}
