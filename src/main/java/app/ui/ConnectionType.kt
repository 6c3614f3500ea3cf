package app.ui

/**
 * Network device connection state.
 */
enum class ConnectionType {
    NO_NETWORK,
    MOBILE_CONNECTION,
    /**
     * Any connected state not counted as mobile.
     */
    OTHER,
}
