package app.util2

import app.DeviceInfo2
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector3
import platform.AppConfig
import platform.AppConfigHolder
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Process-wide helpers and caches shared by unrelated parts of the app.
 */
object AppHelpers {

    /**
     * The flavor key read from resources on the first flavor string lookup (see FlavorStrings).
     */
    @JvmField
    var cachedName: String? = null

    /**
     * Set once the 3D scene has been set up; overlays that place themselves on the first frame
     * check it.
     */
    @JvmField
    var initialized = false

    /**
     * The default marker position, fetched once and shared by every configured model.
     */
    @JvmField
    var tempVector: Vector3? = null

    private val deviceSettings: AppConfig by lazy { DeviceInfo2() }

    /**
     * The device's screen as the 3D engine sees it.
     */
    @JvmStatic
    fun getSettings(): AppConfig = deviceSettings

    /**
     * An instance of the type from the current engine registry (its factory when it has one), or a
     * new one made with the type's no-argument constructor when no registry exists yet.
     */
    @JvmStatic
    fun <T : Any> createInstance(type: Class<T>): T =
        AppConfigHolder.current()?.create(type) ?: AppConfigHolder.newInstance(type)

    @JvmStatic
    fun <T : Any> Instancerize(type: Class<T>): T = createInstance(type)

    /**
     * Stable sort of the first size items.
     */
    @JvmStatic
    fun <T> mergeSort(items: Array<T>, size: Int, comparator: Comparator<in T>) {
        java.util.Arrays.sort(items, 0, size, comparator)
    }

    @JvmStatic
    fun logLibgdx(message: String) {
        Gdx.app?.log("libgdx", message)
    }

    /**
     * The initial capacity a hash set or map needs to hold expectedSize entries without growing.
     */
    @JvmStatic
    fun growCapacity(expectedSize: Int): Int = when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> ((expectedSize / 0.75f) + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }

    /**
     * Lets a coroutine cancellation go on instead of being handled as a failure.
     */
    @JvmStatic
    fun rethrowIfCancellation(throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
    }

    @JvmStatic
    fun formatLongDate(date: Date): String =
        DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(date)

    /**
     * Parses a date as the database stores it (yyyy-MM-dd HH:mm:ss).
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDbDate(value: String): Date =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value)!!

    /** Deletes the rows of table whose _id is among the first column of the orphans query. */
    @JvmStatic
    fun deleteOrphanRows(database: app.storage.Database, table: String, orphans: app.datalayer.sql.SqlQuery) {
        database.update(table, "_id IN ($orphans)")
    }

    /**
     * Refills searchTable with one row (_id, value) per value of the multi-valued column of table
     * ("a|b|c" gives three rows), so a search can join on a single value.
     */
    @JvmStatic
    fun refreshLinkedRows(owner: app.storage.DatabaseOwner, table: String, searchTable: String, column: String) {
        val database = owner.database
        database.update(searchTable, null)
        val query = app.datalayer.sql.SqlQuery.create(100)
        query.select(table, false, "_id", column)
        query.from(table)
        val rows = ArrayList<app.datalayer.sql.ContentRecord>()
        database.query(query.toString(), app.datalayer.Cursor2.ColumnType.LONG, app.datalayer.Cursor2.ColumnType.STRING).use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                c.getStringOrNull(1)?.split('|')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { value ->
                    rows += app.datalayer.sql.ContentRecord().apply {
                        putLong("_id", id)
                        putString(column, value)
                    }
                }
            }
        }
        if (rows.isNotEmpty()) database.insertAll(listOf(app.datalayer.sql.TableData(searchTable, rows)))
    }

    @JvmStatic
    fun fillSearchTable(owner: app.storage.DatabaseOwner, table: String, searchTable: String, column: String) =
        refreshLinkedRows(owner, table, searchTable, column)

    /** Stores the media versions in [table], one row a version id (replacing an older row). */
    @JvmStatic
    fun insertDocuments(database: app.storage.Database, table: String, versions: Map<Long, media.MediaVersionsAccess.Version>) {
        for ((id, version) in versions) {
            val record = app.datalayer.sql.ContentRecord()
            record.values["_id"] = id
            record.values["fileable_id"] = version.fileableId
            record.values["lang_id"] = version.langId
            record.values["orientation"] = version.orientation
            database.insertOrReplace(table, record)
        }
    }

    /**
     * One row per version of table whose item has a document of fileType: the version's
     * catalog_id, lang_id, orientation, then its own document's url, last_modification and size
     * (the document with fileable_type versionType), then the item's document, in
     * DocumentCache.columnNames order.
     */
    @JvmStatic
    fun buildDocumentsQuery(database: app.storage.Database, table: String, fileType: String, versionType: String): app.datalayer.Cursor2 {
        val documentColumns = app.database.tables.DocumentCache.columnNames.joinToString(", ") { "d.$it" }
        return database.rawQuery(
            "SELECT v.catalog_id, v.lang_id, v.orientation, vd.url, vd.last_modification, vd.size, $documentColumns " +
                "FROM $table v " +
                "JOIN documents vd ON vd.fileable_type = ? AND vd.fileable_id = v._id " +
                "JOIN documents d ON d.fileable_type = v.fileable_type AND d.fileable_id = v.fileable_id AND d.file_type = ?",
            arrayOf(versionType, fileType),
            app.datalayer.Cursor2.ColumnType.LONG, app.datalayer.Cursor2.ColumnType.LONG,
            app.datalayer.Cursor2.ColumnType.STRING, app.datalayer.Cursor2.ColumnType.STRING,
            app.datalayer.Cursor2.ColumnType.STRING, app.datalayer.Cursor2.ColumnType.LONG,
            *app.database.tables.DocumentCache.columnTypes
        )
    }

    /**
     * Writes the capture to the file [name] in [folder]: JPEG for a .jpg/.jpeg name, PNG otherwise;
     * without [transparent] the alpha is dropped. An existing file is kept unless [shouldOverride].
     * Null without a folder or when the file can't be written.
     */
    @JvmStatic
    fun savePixmap(
        capture: app.screenshot.ScreenshotRenderer.Capture,
        folder: java.io.File?,
        name: String,
        shouldOverride: Boolean,
        transparent: Boolean,
    ): java.io.File? {
        if (folder == null || !(folder.isDirectory || folder.mkdirs())) return null
        val file = java.io.File(folder, name)
        if (file.exists() && !shouldOverride) return file
        val pixmap = capture.pixmap
        val bitmap = android.graphics.Bitmap.createBitmap(pixmap.width, pixmap.height, android.graphics.Bitmap.Config.ARGB_8888)
        val pixels = pixmap.pixels.duplicate()
        pixels.rewind()
        bitmap.copyPixelsFromBuffer(pixels)
        bitmap.setHasAlpha(transparent)
        val jpeg = name.endsWith(".jpg", ignoreCase = true) || name.endsWith(".jpeg", ignoreCase = true)
        return try {
            val written = java.io.FileOutputStream(file).use {
                bitmap.compress(if (jpeg) android.graphics.Bitmap.CompressFormat.JPEG else android.graphics.Bitmap.CompressFormat.PNG, 100, it)
            }
            if (written) file else {
                file.delete()
                null
            }
        } catch (e: java.io.IOException) {
            file.delete()
            null
        } finally {
            bitmap.recycle()
        }
    }
}
