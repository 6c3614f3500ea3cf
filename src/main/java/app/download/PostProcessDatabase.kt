/*
 * Prepares the freshly downloaded database for use, then returns the download progress. When
 * cached JSONs are enabled outside automatic tests, it first runs a fixed sequence of relation,
 * hierarchy and orphan-cleanup passes on the DAOs. For two-dimensional and then three-dimensional
 * media, it groups version rows by document and picks one version per document from the catalog's
 * language choice and the device orientation. It then deletes local files whose chosen url changed
 * and hands those versions to replaceVersions. Indexes, search data and a column migration follow,
 * an optional debug listing of document urls is rebuilt, and the database is flushed before the
 * phase is set to 10.
 */
package app.download

import accessories.DownloadDebug
import accessories.ItemVersionsAccess
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.objects.runtime.TranslationChoice
import com.talrerel.quadenix.core.model.objects.server.Document
import app.datalayer.DataLayerRegistry
import kotlinx.coroutines.CoroutineScope
import accessories.ItemVersionsAccess as MediaVersionsAccess

/**
 * Run post download processes to prepare database for usage.
 */
internal suspend fun CoroutineScope.postProcessDatabase(): Int {
    val generator = ModelConfiguration.isScreenshotGenerator
    val dataLayer = DataLayerRegistry.instance()!!.dataLayer
    val jsonsEnabled = Model.controller().isCachedJsonEnabled
    // The cleanup passes run only in this mode; otherwise they are skipped, but the version and
    // index steps below still run.
    if (!ModelConfiguration.areAutomaticTestsEnabled && jsonsEnabled) {
        dataLayer.registry.furnitures.dataSource.dataSource.dataBase().furnitures()
            .applyWallCompatibility(generator)
        dataLayer.registry.collections.dataSource.dataSource.dataBase().collections()
            .applyWallHierarchy()
        dataLayer.registry.structures.dataSource.dataSource.dataBase().structures()
            .removeOrphanStructures()
        dataLayer.registry.assemblyThemes.dataSource.dataSource.dataBase().assemblyThemes()
            .removeOrphanThemes()
        dataLayer.registry.assemblyThemeLinks.dataSource.dataSource.dataBase().assemblyThemeLinks()
            .purgeOrphanLinks()
        dataLayer.registry.dressingThemes.dao().purgeFurnitureLinks()
        dataLayer.registry.dressingThemeLinks.dataSource.dataSource.dataBase().dressingThemeLinks()
            .purgeOrphanLinks()
        dataLayer.registry.accessories.dataSource.dataSource.dataBase().accessories()
            .createRelations()
        dataLayer.registry.shades.dataSource.dataSource.dataBase().shades()
            .deleteDressingLinks()
        dataLayer.registry.documents.dataSource.dataSource.dataBase().documentUrls()
            .attributeVersions()
        dataLayer.registry.zoneLinks.dataSource.dataSource.dataBase().zoneLinks()
            .applyDressingsWithStructure()
        dataLayer.registry.zones.dataSource.dataSource.dataBase().zones()
            .deleteAll()
    }
    val itemVersions = dataLayer.registry.itemVersions
    // Version rows name their language by id; the catalog's translation choice names it by code.
    val langs = DataLayerRegistry.instance()!!.getLayer(DataLayerRegistry.DataLayerType.LANGS) as accessories.LangStore
    // Cache from language id to code, shared by both media passes; since getOrPut treats a stored
    // null as absent, ids with no name are queried again on every row.
    val langCodes = mutableMapOf<Long, String?>()
    // Each getter result is processed on its own, with fresh document, translation and deletion
    // maps, and ends with its own replaceVersions call.
    listOf(
        itemVersions::getTwoD,
        itemVersions::getThreeD,
    ).map { getter ->
        getter()
    }.forEach {
        // Query information on downloaded medias
        val downloadMap = mutableMapOf<Long, ItemVersionsAccess.Versions>()
        val videoMap = mutableMapOf<Long, Document>()

        // The cursor is closed by use once all rows are read; columns 0 to 5 hold the version
        // fields, and the document is read from column 6 onward.
        it.access.use {
            while (it.moveToNext()) {
                // Retrieve video info
                val catalogId = it.getLong(0)
                val languageId = it.getLongOrNull(1)
                val orientation = it.getStringOrNull(2)
                val url = it.getStringOrNull(3)
                val lastModification = it.getStringOrNull(4)
                val size = it.getLong(5)

                val video = itemVersions.dataSource.documents.fromCursor(it, 6)
                val documentId = video.id()

                // One entry per document; each row adds a version under its language's code, with null
                // as a valid key.
                val downloads = downloadMap.getOrPut(documentId) {
                    ItemVersionsAccess.Versions(
                        documentId,
                        catalogId,
                    )
                }
                // A row without a language id, or whose id has no name, files its version under
                // the null code.
                val languageCode = languageId?.let { langId ->
                    langCodes.getOrPut(langId) { langs.namesByIds(setOf(langId)).use { names -> if (names.moveToNext()) names.getStringOrNull(1) else null } }
                }
                downloads.byLanguage.getOrPut(languageCode) {
                    mutableListOf()
                }.add(
                    MediaVersionsAccess.MediaVersion(
                        languageCode,
                        orientation,
                        url,
                        lastModification,
                        size,
                    ),
                )
                // Keeps the document of the last row seen for this id, which is used below to
                // compare urls.
                videoMap[documentId] = video
            }
        }
        // Smartphones prefer portrait versions and other devices landscape; if the preferred
        // orientation is missing, selectOrientation gets null.
        val format = if (ModelConfiguration.isASmartphone) "portrait" else "landscape"
        val videosToDelete = mutableMapOf<Long, MediaVersionsAccess.MediaVersion>()
        // Translation choices are cached per catalog id, so each catalog is fetched once per media
        // pass even when many documents share it.
        val translationDatabase = mutableMapOf<Long, TranslationChoice>()
        for ((documentId, download) in downloadMap) {
            // Use correct language
            val choice =
                translationDatabase.getOrPut(
                    key = download.catalogId,
                ) {
                    itemVersions.dataSource.iCatalogs().getCatalog(download.catalogId)
                        .translationChoice
                }

            // The language order is preferred, then fallback, then the null key: with preferred
            // "fr" absent and fallback "en" present, "en" is selected; with neither present,
            // selection falls to null.
            if (choice.hasPreferredLanguage() &&
                download.byLanguage.containsKey(choice.preferredLanguage())
            ) {
                download.selectLanguage(
                    choice.preferredLanguage(),
                )
            } else if (choice.hasFallbackLanguage() &&
                download.byLanguage.containsKey(choice.fallbackLanguage())
            ) {
                download.selectLanguage(
                    choice.fallbackLanguage(),
                )
            } else {
                download.selectLanguage(null)
            }

            // Use correct orientation
            val videoOrientation =
                if (download.byOrientation.containsKey(
                        format,
                    )
                ) {
                    download.selectOrientation(format)
                } else {
                    download.selectOrientation(null)
                }
            // A chosen version whose url differs from the stored document url is recorded for
            // replacement, and any file the files model returns for that document is deleted.
            videoOrientation?.also {
                videoMap[documentId]?.also { document ->
                    if (it.url != document.url()) {
                        videosToDelete[documentId] = it
                        Model.files().fileNoDownload(document)?.also { file ->
                            Model.files().delete(file)
                        }
                    }
                }
            }
        }
        // Only versions whose url changed are passed; the map is empty when none changed.
        it.replaceVersions(videosToDelete)
    }

    // These steps run whatever the cached JSON and test flags are.
    dataLayer.registry.accessories.dataSource.dataSource.dataBase().accessories()
        .createIndexes()
    dataLayer.registry.shades.dataSource.dataSource.dataBase().shades()
        .populateSearchTable()
    dataLayer.registry.furnitures.dataSource.dataSource.dataBase().furnitures()
        .mapChains()
    dataLayer.registry.dressingThemes.dao().migrateCcColumn()

    val documentsLayer = dataLayer.registry.documents

    // Entries are cleared first, so the list holds only rows from the usage queries of this run.
    if (ModelConfiguration.isDebugDownloadEnabled) {
        // Debug listing of document urls
        DownloadDebug.entries.clear()
        val management =
            documentsLayer.dataSource.dataSource.dataBase().documentUrls().forUsage()
        management.map { formUsage ->
            formUsage().use {
                while (it.moveToNext()) {
                    DownloadDebug.entries.add(
                        DownloadDebug.Usage.Entry(
                            it.getLong(0),
                            it.getString(1),
                            it.getString(2),
                        ),
                    )
                }
            }
        }
    }

    // The phase is set to 10 only after the flush, and the returned progress is computed without
    // bytes.
    dataLayer.registry.dataSource.dataBase().flush()
    DownloadState.phase = 10
    println("DownloadState : Post processed finished")

    return DownloadState.progress(showBytes = false)
}
