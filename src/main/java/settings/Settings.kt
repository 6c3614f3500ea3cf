package settings

/** Settings kept by SettingsStore. */
object Settings {
    enum class Key {
        /** The secondary user chosen among the account's users. */
        SELECTED_SECONDARY_USER_ID,
    }
}
