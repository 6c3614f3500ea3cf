/*
 * Caches home pages and their shortcuts in two tables filled from API records, and rebuilds
 * HomePage objects from them. loadAll reads the shortcuts, then the photo documents of both kinds,
 * then the home pages. It joins them in memory through hash maps keyed by home page id and by
 * (fileable type, id), and pushes each page to a FlowableEmitter. findById runs loadAll inside a
 * blocking Flowable and keeps the matching page. Reading needs the documents table of
 * DocumentCache to exist, because the photos come from it.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.IndexSql
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.datalayer.Cursor2.ColumnType.LONG
import app.datalayer.Cursor2.ColumnType.STRING
import com.talrerel.quadenix.core.model.objects.server.HomePage
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut
import com.talrerel.quadenix.core.model.objects.server.Photo
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter

/** The home pages and their shortcuts. Tables homepages, homepage_shortcuts. */
class HomepageCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "homepages"

    override fun create() {
        database.execSql("CREATE TABLE homepages (_id INTEGER PRIMARY KEY,position INTEGER,name TEXT,title TEXT,subtitle TEXT,photo_scale_policy TEXT,homepage_id INTEGER,category_id INTEGER )")
        database.execSql("CREATE TABLE homepage_shortcuts (_id INTEGER PRIMARY KEY,position INTEGER,name TEXT,title TEXT,subtitle TEXT,photo_scale_policy TEXT,homepage_id INTEGER,category_id INTEGER,type TEXT,furniture_id INTEGER,target_reference TEXT )")
        database.execSql(IndexSql.createIndex("homepage_shortcuts", SqlQuery.SortDirection.ASC, "homepage_id"))
    }

    /**
     * Both tables are cleared here, since the inherited version would only handle homepages.
     */
    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS homepages") else database.update("homepages", null)
        if (drop) database.execSql("DROP TABLE IF EXISTS homepage_shortcuts") else database.update("homepage_shortcuts", null)
    }

    /**
     * One record can yield several rows, and concatMap keeps them in record order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.concatMap { EntityMapper.HOMEPAGE_ROWS.apply(it) as Flowable<TableData> }

    /**
     * Emits the home pages, by position, each with its shortcuts, then completes. A shortcut's
     * target is its category, else its furniture; an external category is named by its reference.
     */
    fun loadAll(emitter: FlowableEmitter<HomePage>) {
        try {
            // Shortcuts are grouped by homepage_id. Rows arrive ordered by position and are
            // appended in turn, so each list stays in position order.
            val shortcuts = HashMap<Long, MutableList<HomePageShortcut>>()
            val shortcutQuery = SqlQuery.create(120)
            shortcutQuery.select("homepage_shortcuts", false, "_id", "title", "subtitle", "photo_scale_policy", "homepage_id", "category_id", "position", "type", "furniture_id", "target_reference")
            shortcutQuery.from("homepage_shortcuts")
            shortcutQuery.orderBy("homepage_shortcuts", "position", SqlQuery.SortDirection.ASC)
            // The column types passed must match the select order: _id 0, title 1, subtitle 2,
            // photo_scale_policy 3, homepage_id 4, category_id 5, position 6, type 7, furniture_id
            // 8, target_reference 9.
            database.query(shortcutQuery.toString(), LONG, STRING, STRING, STRING, LONG, LONG, LONG, STRING, LONG, STRING).use { c ->
                while (c.moveToNext()) {
                    val data = HomePageShortcut.ShortcutTempData()
                    data.id = c.getLong(0)
                    data.title = c.getStringOrNull(1)
                    data.subtitle = c.getStringOrNull(2)
                    data.photoScalePolicy = c.getStringOrNull(3)
                    data.homepageId = c.getLong(4)
                    // The category wins over the furniture. Example: category_id 7 with
                    // furniture_id 12 gives 7, and both NULL gives null.
                    data.targetId = c.getLongOrNull(5) ?: c.getLongOrNull(8)
                    data.type = c.getStringOrNull(7)
                    data.targetReference = c.getStringOrNull(9)
                    // A NULL position is read as 0. The sorting has already been done by SQL, so
                    // this does not change the list order.
                    data.position = c.getLongOrNull(6) ?: 0L
                    shortcuts.getOrPut(data.homepageId) { ArrayList() }.add(HomePageShortcut(data))
                }
            }
            // The photos of the home pages and shortcuts (their documents of file type photo), first by position.
            val photos = HashMap<Pair<String?, Long?>, Photo>()
            // Rows come sorted by position descending and are written into a map, so the last
            // write per (type, id) wins. That is the photo with the lowest position: positions 3
            // then 1 leave the photo at position 1.
            database.rawQuery(
                "SELECT ${DocumentCache.columnNames.joinToString(",")} FROM documents WHERE file_type = ? AND fileable_type IN (?, ?) ORDER BY position DESC",
                arrayOf("photo", "homepage", "shortcut"), *DocumentCache.columnTypes
            ).use { c ->
                while (c.moveToNext()) {
                    // The document is read from column 0 onward, which is why the select lists
                    // every entry of columnNames and passes columnTypes in the same order.
                    val document = DataLayerRegistry.documents.fromCursor(c, 0)
                    photos[document.fileableType() to document.fileableId()] = Photo(document)
                }
            }
            // A shortcut with no matching photo gets setPhoto(null).
            shortcuts.values.flatten().forEach { it.setPhoto(photos["shortcut" to it.id()]) }
            val query = SqlQuery.create(60)
            query.select("homepages", false, "_id", "position", "name")
            query.from("homepages")
            query.orderBy("homepages", "position", SqlQuery.SortDirection.ASC)
            database.query(query.toString(), LONG, LONG, STRING).use { c ->
                while (c.moveToNext()) {
                    val id = c.getLong(0)
                    // A missing position reads as 0, and a page with no shortcuts gets an empty
                    // list.
                    val homePage = HomePage(id, c.getLongOrNull(1) ?: 0L, c.getStringOrNull(2), shortcuts[id] ?: emptyList())
                    homePage.setPhoto(photos["homepage" to id])
                    emitter.onNext(homePage)
                }
            }
            // Completion is signalled only after every page has been emitted.
            emitter.onComplete()
        } catch (error: Throwable) {
            // Any failure ends the stream with onError instead of throwing to the caller, even if
            // some pages were already emitted.
            emitter.onError(error)
        }
    }

    /** The home page of id (an empty list when there is none). */
    fun findById(id: Long): List<HomePage> =
        Flowable.create<HomePage>({ loadAll(it) }, BackpressureStrategy.BUFFER).filter { it.id() == id }.toList().blockingGet()

    companion object {
        @JvmField
        val VERSION = 0
    }
}
