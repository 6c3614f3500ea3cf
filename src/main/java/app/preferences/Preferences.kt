package app.preferences

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.server.Catalog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's settings over Android's default SharedPreferences. The first call given a Context
 * opens them; the calls without one (login, password, ...) read what is open. Values read are
 * kept in cache.storedValues; a key never written reads its default: the app resource named for
 * it, else false, 0 or "".
 */
object Preferences {

    /** Keys of values kept by the preferences store. */
    enum class Key {
        STORE_FEEDBACK_DECLINE_COUNT,
        STORE,
    }

    class Cache {
        val storedValues: MutableMap<String, Any?> = HashMap()
        val defaultValues: MutableMap<String, Any?> = HashMap()
    }

    @JvmField
    val cache = Cache()

    private var shared: SharedPreferences? = null
    private var appContext: Context? = null

    @JvmField
    val instance: Preferences = this

    @JvmStatic
    val preferences: SharedPreferences
        get() = shared ?: throw IllegalStateException("Preferences read before any Context was given")

    /** Opens the preferences from context when not yet open, and reads the default of key. */
    @JvmStatic
    fun ensureInitialized(context: Context, key: String? = null) {
        if (shared == null) {
            appContext = context.applicationContext ?: context
            shared = PreferenceManager.getDefaultSharedPreferences(appContext)
        }
        if (key != null && !cache.defaultValues.containsKey(key)) {
            cache.defaultValues[key] = resourceDefault(appContext ?: context, key)
        }
    }

    /** The default a key takes from the app's resources, or null when none is named for it. */
    private fun resourceDefault(context: Context, key: String): Any? {
        val res = context.resources
        return when (key) {
            "CONTRAST_VALUE" -> ResourcesCompat.getFloat(res, R.fraction.inn_contrast_default_value)
            "LUMINOSITY_VALUE" -> ResourcesCompat.getFloat(res, R.fraction.inn_luminosity_default_value)
            "SATURATION_VALUE" -> ResourcesCompat.getFloat(res, R.fraction.inn_saturation_default_value)
            "DOWNLOAD_ALL_SWITCH" -> res.getBoolean(R.bool.splaschscreen_download_all_default_state)
            // Off until switched on in the settings (AppParameters' default); store_mode_default is
            // the value of a store mode (StoreModeManager), not this flag's default.
            "STORE_MODE" -> false
            // The 3D camera's initial distance factor, as the app parameters give it.
            "CONFIGURATOR_INITIAL_ZOOM" -> app.parameter.AppParameters().getFloat(context, key)
            // The screens' help flags: on until their help was shown (AppParameters' defaults).
            "CATALOG_SCREEN_CATEGORY_ID", "CATALOG_SCREEN_FURNITURES_ID", "CONFIGURATOR_SCREEN_ID",
            "FURNITURE_SCREEN_VISUALIZE_ID", "HOME_SCREEN_CATALOG_ID", "HOME_SCREEN_VIDEO_ID" ->
                app.parameter.AppParameters().getBoolean(context, key)
            // Prices show until the user turns them off (the settings reset writes true back).
            else -> if (key.endsWith("_PRICE_DISPLAY")) true else null
        }
    }

    private fun value(context: Context?, key: String): Any? {
        if (context != null) ensureInitialized(context, key)
        if (cache.storedValues.containsKey(key)) return cache.storedValues[key]
        val prefs = shared ?: return null
        val stored = prefs.all[key]
        if (stored != null) cache.storedValues[key] = stored
        return stored ?: cache.defaultValues[key]
    }

    private fun write(context: Context?, key: String, value: Any?) {
        if (context != null) ensureInitialized(context, key)
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
        if (value == null) cache.storedValues.remove(key) else cache.storedValues[key] = value
    }

    private fun bool(v: Any?): Boolean = when (v) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v.equals("true", true) || v == "1"
        else -> false
    }

    private fun number(v: Any?): Number = when (v) {
        is Number -> v
        is String -> v.toDoubleOrNull() ?: 0
        is Boolean -> if (v) 1 else 0
        else -> 0
    }

    // Booleans

    @JvmStatic fun getBoolean(context: Context, key: String): Boolean = bool(value(context, key))
    @JvmStatic fun getFlag(context: Context, key: String): Boolean = getBoolean(context, key)
    @JvmStatic fun isPreference(context: Context, key: String): Boolean = getBoolean(context, key)
    @JvmStatic fun read(context: Context, key: String): Boolean = getBoolean(context, key)
    @JvmStatic fun putBoolean(context: Context, key: String, value: Boolean) = write(context, key, value)
    @JvmStatic fun setBoolean(context: Context, key: String, value: Boolean) = write(context, key, value)
    @JvmStatic fun setPreference(context: Context, key: String, value: Boolean) = write(context, key, value)
    @JvmStatic fun setValue(context: Context, key: String, value: Boolean) = write(context, key, value)
    @JvmStatic fun save(context: Context, key: String, value: Boolean) = write(context, key, value)

    // Strings

    @JvmStatic fun getString(context: Context, key: String): String = value(context, key)?.toString() ?: ""
    @JvmStatic fun getStringPreference(context: Context, key: String): String? = value(context, key)?.toString()
    @JvmStatic fun putString(context: Context, key: String, value: String?) = write(context, key, value)
    @JvmStatic fun setStringPreference(context: Context, key: String, value: String?) = write(context, key, value)
    @JvmStatic fun remove(context: Context, key: String) = write(context, key, null)

    // Numbers

    @JvmStatic fun getInt(context: Context, key: String): Int = number(value(context, key)).toInt()
    @JvmStatic fun getIntPreference(context: Context, key: String): Int = getInt(context, key)
    @JvmStatic fun getSetting(context: Context, key: String): Int = getInt(context, key)
    @JvmStatic fun putInt(context: Context, key: String, value: Int) = write(context, key, value)
    @JvmStatic fun setInt(context: Context, key: String, value: Int) = write(context, key, value)
    @JvmStatic fun setSetting(context: Context, key: String, value: Int) = write(context, key, value)
    @JvmStatic fun getFloat(context: Context, key: String): Float = number(value(context, key)).toFloat()
    @JvmStatic fun putFloat(context: Context, key: String, value: Float) = write(context, key, value)
    @JvmStatic fun setFloatPreference(context: Context, key: String, value: Float) = write(context, key, value)
    /** A float setting; null when it was never written and has no default. */
    @JvmStatic
    fun getOptionalFloat(key: String, context: Context): Float? = value(context, key)?.let { number(it).toFloat() }
    @JvmStatic fun getDoublePreference(context: Context, key: String): Double = number(value(context, key)).toDouble()
    @JvmStatic fun getNumber(context: Context, key: String): Double = getDoublePreference(context, key)
    @JvmStatic fun readNumber(context: Context, key: String): Double = getDoublePreference(context, key)

    /** A decimal setting; null when it was never written. */
    @JvmStatic
    fun getDecimal(context: Context, key: String): BigDecimal? =
        value(context, key)?.let { BigDecimal(number(it).toString()) }

    // Keys per catalog

    @JvmStatic fun catalogKey(catalog: Catalog): String = "CATALOG_" + catalog.id
    @JvmStatic fun catalogKey(catalog: Catalog, name: String): String = catalogKey(catalog) + "_" + name
    /** The per-catalog "always display prices in the custom currency" flag (= customCurrencyKey). */
    @JvmStatic fun catalogTitleKey(catalog: Catalog): String = customCurrencyKey(catalog)
    /** The per-catalog "display prices" flag (= priceDisplayKey). */
    @JvmStatic fun catalogEnabledKey(catalog: Catalog): String = priceDisplayKey(catalog)
    @JvmStatic fun primaryKey(catalog: Catalog): String = priceDisplayKey(catalog)
    @JvmStatic fun secondaryKey(catalog: Catalog): String = customCurrencyKey(catalog)
    @JvmStatic fun customCurrencyKey(catalog: Catalog): String = catalogKey(catalog, "CUSTOM_CURRENCY")
    @JvmStatic fun priceDisplayKey(catalog: Catalog): String = catalogKey(catalog, "PRICE_DISPLAY")

    // The user

    @JvmStatic fun login(): String? = value(null, "LOGIN")?.toString()
    @JvmStatic fun password(): String? = value(null, "PASSWORD")?.toString()
    @JvmStatic fun email(): String? = value(null, "LOGIN")?.toString()
    @JvmStatic fun currentMail(): String? = email() ?: value(null, "LAST_EMAIL")?.toString()
    @JvmStatic fun currency(): String? = value(null, "CURRENCY")?.toString()
    @JvmStatic fun customCurrency(): String = value(null, "CUSTOM_CURRENCY")?.toString() ?: ""
    @JvmStatic fun getDefaultSeller(): String? = value(null, "DEFAULT_SELLER")?.toString()

    /** Forgets the user's login and password. */
    @JvmStatic
    fun resetUser() {
        write(null, "LOGIN", null)
        write(null, "PASSWORD", null)
        write(null, "EMAIL", null)
    }

    @JvmStatic
    fun clearAll() {
        preferences.edit().clear().apply()
        cache.storedValues.clear()
    }

    // Download

    @JvmStatic fun setDownloadSize(size: Long) = write(null, "DOWNLOAD_SIZE_ID", size)

    /**
     * Time of the last catalogue update as the database writes dates (yyyy-MM-dd HH:mm:ss), null
     * when none was stored.
     */
    @JvmStatic
    val lastCacheUpdate: String?
        get() = value(null, "LAST_CACHE_UPDATE")?.toString()

    @JvmStatic fun updateLastCacheUpdate(date: Date?) =
        write(null, "LAST_CACHE_UPDATE", date?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(it) })
    /** The last sync is the last catalogue update the settings show. */
    @JvmStatic fun setLastSync(date: Date?) = updateLastCacheUpdate(date)

    // Visualization modes

    /** The 3D modes: AR only while ARCore is known to be available. */
    @JvmStatic
    fun availableVisualizationModes(context: Context): List<Mode3d> =
        Mode3d.values().filter { it != Mode3d.AR || getBoolean(context, "IS_AR_CORE_AVAILABLE") }

    @JvmStatic fun getModes(context: Context): List<Mode3d> = availableVisualizationModes(context)
    @JvmStatic fun getModes3d(context: Context): List<Mode3d> = availableVisualizationModes(context)
}
