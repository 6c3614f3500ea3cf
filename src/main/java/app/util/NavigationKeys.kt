package app.util

/** Keys of the navigation subscriptions. */
object NavigationKeys {
    enum class Key {
        /** Next and previous share the key, so a new request replaces a pending one. */
        NEXT_PREVIOUS_CONFIGURATION,
    }
}
