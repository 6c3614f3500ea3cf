/*
 * Writes one setting to the preferences according to the value's type, storing any other type as
 * its string and removing the key for null. It then evicts that key's cached value.
 */
package store

import app.preferences.Preferences
import settings.Settings

/** Settings over the app's preferences, each under its key's name; null removes one. */
class SettingsStore private constructor() {

    fun set(key: Settings.Key, value: Any?) {
        val editor = Preferences.preferences.edit()
        when (value) {
            null -> editor.remove(key.name)
            is Long -> editor.putLong(key.name, value)
            is Int -> editor.putInt(key.name, value)
            is Boolean -> editor.putBoolean(key.name, value)
            else -> editor.putString(key.name, value.toString())
        }
        editor.apply()
        Preferences.cache.storedValues.remove(key.name)
    }

    companion object {
        private val instance = SettingsStore()

        @JvmStatic
        fun getInstance(): SettingsStore = instance
    }
}
