package accessories

import app.datalayer.Cursor2
import app.storage.Database
import media.MediaVersionsAccess

/**
 * The versions (by language and orientation) of the items of one media table, read with each
 * item's document; after the download the version fitting the catalog's language and the
 * device's orientation becomes the item's document (replaceVersions).
 */
class ItemVersionsAccess(private val table: MediaVersionsAccess, private val database: Database) {

    /** One row per version: catalog_id, lang_id, orientation, the version's url, last modification and size, then the item's document (columns of documents). */
    val access: Cursor2
        get() = table.queryVersions()

    /** Points each item's document (by document id) at its chosen version's file, to be downloaded again. */
    fun replaceVersions(versions: Map<Long, MediaVersion>) {
        for ((documentId, version) in versions) {
            database.execute(
                "UPDATE documents SET url = ?, size = ?, last_modification = ?, downloaded = 0 WHERE _id = ?",
                arrayOf<Any?>(version.url, version.size, version.lastModification, documentId)
            )
        }
    }

    /** One version of an item: its language key, orientation, and its file's url, last modification and size. */
    class MediaVersion(val language: String?, val orientation: String?, val url: String?, val lastModification: String?, val size: Long)

    /** The versions of one item's document. */
    class Versions(val documentId: Long, val catalogId: Long) {
        /** The versions by language key (null: any language). */
        val byLanguage: MutableMap<String?, MutableList<MediaVersion>> = LinkedHashMap()

        /** The versions of the selected language by orientation (null: any orientation). */
        val byOrientation: MutableMap<String?, MediaVersion> = LinkedHashMap()

        fun selectLanguage(language: String?) {
            byOrientation.clear()
            byLanguage[language]?.forEach { byOrientation[it.orientation] = it }
        }

        fun selectOrientation(orientation: String?): MediaVersion? = byOrientation[orientation]
    }
}
