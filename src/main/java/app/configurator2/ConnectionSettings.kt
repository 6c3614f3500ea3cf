package app.configurator2

/**
 * Whether the settings offer to download the whole catalogue for use without a connection.
 */
class ConnectionSettings {
    enum class Visibility {
        /** No download row. */
        HIDDEN,
        /** The row is shown and the 3D views still need a connection. */
        ENABLED,
        /** The row is shown and everything is usable without a connection. */
        AVAILABLE_OFFLINE
    }
}
