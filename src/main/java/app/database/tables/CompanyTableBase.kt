/*
 * Gives table classes shared defaults for their cache-source and database-owner roles: download
 * and sync build nothing, no cached files are listed, and the database comes from the DataCache.
 * Cleanup empties the table and closes its data layer unless it is the last table.
 * TranslatedValues reads a RawRecord's values key by key, in the preferred language, else the
 * fallback language, else untranslated. The companion lowercases strings and replaces accented
 * characters, and builds TranslatedValues from a record's catalog translation choice.
 */
package app.database.tables

import app.cache.ApiCacheSource
import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.rx.EmptyFlowable
import app.storage.Database
import app.storage.DatabaseOwner
import app.stream.Completion
import app.util.AccentMap
import com.talrerel.quadenix.core.model.enums.api.ApiMode
import com.talrerel.quadenix.core.model.objects.runtime.TranslationChoice
import java.io.File
import java.io.Serializable
import java.util.Locale

abstract class CompanyTableBase(val source: DataCache, val dataLayerType: DataLayerRegistry.DataLayerType?) : ApiCacheSource, DatabaseOwner {

    open val version: Int
        get() = 154

    override fun buildDownload(mode: ApiMode, refreshCache: Boolean, availableCaches: Map<DataCache.CacheType, Boolean>): Completion {
        return EmptyFlowable.INSTANCE
    }

    override fun buildSync(mode: ApiMode, availableCaches: Map<DataCache.CacheType, Boolean>): Completion {
        return EmptyFlowable.INSTANCE
    }

    override fun cachedFiles(ids: List<Long>): List<File> {
        return emptyList()
    }

    /**
     * Throws NullPointerException when the DataCache has no database yet.
     */
    override val database: Database
        get() = source.database!!

    /**
     * Empties the existing rows rather than recreating the structure, by calling dropTable(false).
     */
    open fun ensureTable() {
        dropTable(false)
    }

    /**
     * The block runs inside the DataCache's transaction, so its table changes are grouped with
     * whatever that transaction covers.
     */
    fun runInDatabase(block: () -> Unit) {
        source.runInTransaction(block)
    }

    /**
     * Does nothing when no layer type was given; otherwise the registry instance must not be null
     * or the !! throws.
     */
    open fun closeDataLayer() {
        if (dataLayerType != null) {
            DataLayerRegistry.getInstance()!!.getLayer(dataLayerType).close()
        }
    }

    /**
     * stagesSucceeded is not read. Example: cleanUp(true, false) empties the rows and closes the
     * data layer, while any call with isLastTable true leaves both alone.
     */
    open fun cleanUp(stagesSucceeded: Boolean, isLastTable: Boolean) {
        if (!isLastTable) {
            dropTable(false)
            closeDataLayer()
        }
    }

    abstract fun dropTable(dropStructure: Boolean)

    open fun alternativeName(): String? = null

    /**
     * Each lookup writes its key to keyToSearch before reading localizedContent, so the language
     * is chosen per key and two concurrent lookups on one instance can read each other's key.
     */
    class TranslatedValues(val translationChoice: TranslationChoice, val content: RawRecord) : Serializable {
        /**
         * Reading localizedContent or translationRecord before any lookup has set this throws
         * UninitializedPropertyAccessException.
         */
        lateinit var keyToSearch: String
        /**
         * The content's "translations" map, wrapped once on first access.
         */
        val translations: RawRecord by lazy { RawRecord(content.getMap("translations"), false) };
        /**
         * One RawRecord per language key of translations, built once on first access.
         */
        val translationsByLanguage: Map<String, RawRecord> by lazy { translations.values.keys.associateWith { RawRecord(translations.getMap(it), false) } }

        // Record holding keyToSearch in the preferred language, else in the fallback language, else the untranslated content
        val localizedContent: RawRecord?
            get() {
                // A language is taken only if its map holds the key. Example: preferred "fr"
                // lacking "name" while fallback "en" has it gives the "en" record; if neither has
                // it, the untranslated content is used.
                val language = if (translationChoice.hasPreferredLanguage() && translations.getMap(translationChoice.preferredLanguage()).containsKey(keyToSearch)) {
                    translationChoice.preferredLanguage()
                } else if (translationChoice.hasFallbackLanguage() && translations.getMap(translationChoice.fallbackLanguage()).containsKey(keyToSearch)) {
                    translationChoice.fallbackLanguage()
                } else {
                    null
                }
                return if (language == null) {
                    content
                } else {
                    translationsByLanguage[language]
                }
            }

        fun findDouble(key: String): Double? {
            keyToSearch = key
            return localizedContent?.findDouble(keyToSearch)
        }

        /**
         * A missing value gives 0.0, so absent and zero look the same here; findDouble keeps them
         * apart by returning null.
         */
        fun getDouble(key: String): Double {
            keyToSearch = key
            return localizedContent?.getDouble(keyToSearch) ?: 0.0
        }

        /**
         * Reads through findDecimal and converts to Double; a missing value gives the supplied
         * default.
         */
        public fun getDoubleOr(key: String, or: Double): Double {
            keyToSearch = key
            return localizedContent?.findDecimal(keyToSearch)?.toDouble() ?: or
        }

        fun findLong(key: String): Long? {
            keyToSearch = key
            return localizedContent?.findLong(keyToSearch)
        }

        /**
         * A missing value or record gives an empty string, never null.
         */
        public fun getStringOrEmpty(key: String): String {
            keyToSearch = key
            return localizedContent?.findStringOr(keyToSearch, "") ?: ""
        }

        fun findString(key: String): String? {
            keyToSearch = key
            return localizedContent?.findRawString(keyToSearch)
        }

        /**
         * Blank strings become null and the rest are trimmed. Example: "  Oak " gives "Oak", "   "
         * gives null.
         */
        fun findNonBlankString(key: String): String? {
            keyToSearch = key
            return localizedContent?.findString(keyToSearch)?.takeUnless { it.isBlank() }?.trim()
        }

        /**
         * translatedString, text, stringOrNull and getString all return findString's untrimmed
         * value.
         */
        fun translatedString(key: String): String? = findString(key)

        fun text(key: String): String? = findString(key)

        fun stringOrNull(key: String): String? = findString(key)

        fun getString(key: String): String? = findString(key)

        /**
         * optDouble and doubleOrNull return findDouble's result; doubleValue uses getDouble's 0.0
         * default.
         */
        fun optDouble(key: String): Double? = findDouble(key)

        fun doubleValue(key: String): Double = getDouble(key)

        fun doubleOrNull(key: String): Double? = findDouble(key)

        fun doubleOrDefault(key: String, defaultValue: Double): Double = getDoubleOr(key, defaultValue)

        /** Dates come as numbers (seconds). */
        fun optDate(key: String): Long? = findLong(key)

        /** A list value is stored as its trimmed values joined with '|', a string as findNonBlankString gives it. */
        fun joinedValues(key: String): String? {
            keyToSearch = key
            val value = localizedContent?.get(keyToSearch)
            // Items are trimmed first, so blank and null items are dropped. Example: [" a ", null,
            // " ", "b"] gives "a|b".
            if (value is List<*>) return value.mapNotNull { it?.toString()?.trim()?.takeUnless { s -> s.isEmpty() } }.joinToString("|")
            // Non-list values, a missing one included, go through findNonBlankString, which sets
            // keyToSearch again to the same key.
            return findNonBlankString(key)
        }

        /** The record the last looked-up key was read from. */
        fun translationRecord(): RawRecord? = localizedContent
    }

    companion object {
        /**
         * Returns null for null input; otherwise the English-locale lowercase form with each
         * mapped character replaced. Example: "Élan" lowercases to "élan" and "é" maps to "e",
         * giving "elan".
         */
        fun removeAccents(s: String?): String? {
            var sb: StringBuilder? = null
            if (s != null) {
                val strL = s.lowercase(Locale.ENGLISH)
                // The registry's map is cast to HashMap and filled in place, so the table is
                // shared by every caller; a map of another type makes the cast throw.
                val mapping = AccentMap.map as HashMap<Char, Char>
                // An empty string skips the table and is returned as the empty lowercase string.
                if (!strL.isEmpty()) {
                    var character: Char?
                    // The shared accent table is filled on first use
                    if (mapping.isEmpty()) {
                        mapping['\u00c0'] = 'A'
                        mapping['\u00c1'] = 'A'
                        mapping['\u00c2'] = 'A'
                        mapping['\u00c3'] = 'A'
                        mapping['\u00c4'] = 'A'
                        mapping['\u00c8'] = 'E'
                        mapping['\u00c9'] = 'E'
                        mapping['\u00ca'] = 'E'
                        mapping['\u00cb'] = 'E'
                        mapping['\u00cd'] = 'I'
                        mapping['\u00cc'] = 'I'
                        mapping['\u00ce'] = 'I'
                        mapping['\u00cf'] = 'I'
                        mapping['\u00d9'] = 'U'
                        mapping['\u00da'] = 'U'
                        mapping['\u00db'] = 'U'
                        mapping['\u00dc'] = 'U'
                        mapping['\u00d2'] = 'O'
                        mapping['\u00d3'] = 'O'
                        mapping['\u00d4'] = 'O'
                        mapping['\u00d5'] = 'O'
                        mapping['\u00d6'] = 'O'
                        mapping['\u00d1'] = 'N'
                        mapping['\u00c7'] = 'C'
                        mapping['\u00aa'] = 'A'
                        mapping['\u00ba'] = 'O'
                        mapping['\u00a7'] = 'S'
                        mapping['\u00b3'] = '3'
                        mapping['\u00b2'] = '2'
                        mapping['\u00b9'] = '1'
                        mapping['\u00e0'] = 'a'
                        mapping['\u00e1'] = 'a'
                        mapping['\u00e2'] = 'a'
                        mapping['\u00e3'] = 'a'
                        mapping['\u00e4'] = 'a'
                        mapping['\u00e8'] = 'e'
                        mapping['\u00e9'] = 'e'
                        mapping['\u00ea'] = 'e'
                        mapping['\u00eb'] = 'e'
                        mapping['\u00ed'] = 'i'
                        mapping['\u00ec'] = 'i'
                        mapping['\u00ee'] = 'i'
                        mapping['\u00ef'] = 'i'
                        mapping['\u00f9'] = 'u'
                        mapping['\u00fa'] = 'u'
                        mapping['\u00fb'] = 'u'
                        mapping['\u00fc'] = 'u'
                        mapping['\u00f2'] = 'o'
                        mapping['\u00f3'] = 'o'
                        mapping['\u00f4'] = 'o'
                        mapping['\u00f5'] = 'o'
                        mapping['\u00f6'] = 'o'
                        mapping['\u00f1'] = 'n'
                        mapping['\u00e7'] = 'c'
                    }
                    // The builder is created only at the first replaced character, so strings with
                    // nothing to replace are returned as the lowercased string itself.
                    for (i in 0 until strL.length) {
                        character = mapping[strL[i]]
                        if (character != null) {
                            if (sb == null) {
                                sb = StringBuilder(strL)
                            }
                            sb.setCharAt(i, character)
                        }
                    }
                    if (sb != null) {
                        return sb.toString()
                    }
                }
                return strL
            }
            return null
        }

        /** The record's values in the language chosen for its catalog. */
        operator fun get(record: RawRecord): TranslatedValues = record.createTranslated()

        /**
         * A given choice is used as is. Otherwise currentCatalog true takes the registry's current
         * catalog, and false looks up the catalog whose id is the record's catalog_id. A missing
         * catalog_id throws IllegalArgumentException, and a null catalog makes the !! throw.
         */
        fun RawRecord.createTranslated(choice: TranslationChoice? = null, currentCatalog: Boolean = false): TranslatedValues {
            val t = choice ?: let {
                val catalog =
                    if (currentCatalog) DataLayerRegistry.getInstance().getCurrentCatalog(false)
                    else
                        DataLayerRegistry.getInstance().getCatalog(findLong("catalog_id") ?: throw IllegalArgumentException("Cannot ready catalog id !"))
                catalog!!.translationChoice
            }

            return TranslatedValues(t, this)
        }
    }
}
