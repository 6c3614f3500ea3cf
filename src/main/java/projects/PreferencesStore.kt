package projects

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.preferences.Preferences

/** Layer of the user's preferences kept under Preferences.Key names. */
class PreferencesStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    fun getInt(key: Preferences.Key, defaultValue: Int): Int =
        if (Preferences.preferences.contains(key.name)) Preferences.preferences.getInt(key.name, defaultValue) else defaultValue

    fun putInt(key: Preferences.Key, value: Int) {
        Preferences.preferences.edit().putInt(key.name, value).apply()
        Preferences.cache.storedValues.remove(key.name)
    }

    /** The language the app shows its texts in. */
    fun languageCode(): String? = Model.instance().text(Strings.LANGUAGE_CODE)
}
