package app.configurator.listeners

/** Told when the configurator is reset. */
interface ResetListener {
    fun onReset()
}
