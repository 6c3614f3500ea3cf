package app.callbacks

/** The actions the configurator's panel offers on the displayed configurations. */
object Actions {
    enum class ActionType {
        CONFIGURATION,
        CATALOG_REPLACE,
    }
}
