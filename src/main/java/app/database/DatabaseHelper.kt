package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.storage.SqliteDatabase
import app.storage.TransactionRunner

/**
 * Opens the app's SQLite file and hands it to the storage (DataCache): on creation the storage
 * creates its tables, on a version change it cleans up and recreates those newer than the
 * stored version (canHandle).
 */
class DatabaseHelper(
    context: Context,
    private val storage: TransactionRunner,
    name: String? = DATABASE_NAME
) : SQLiteOpenHelper(context, name, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        storage.database = SqliteDatabase(db)
        storage.onCreate()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        storage.database = SqliteDatabase(db)
        storage.canHandle(oldVersion, newVersion)
    }

    /** Opens the database (creating or upgrading it) and sets it on the storage. */
    fun getDatabase(): SqliteDatabase {
        val database = SqliteDatabase(writableDatabase)
        storage.database = database
        return database
    }

    companion object {
        const val DATABASE_NAME = "cache.db"

        /** The newest table version (CompanyTableBase.version). */
        const val VERSION = 154
    }
}
