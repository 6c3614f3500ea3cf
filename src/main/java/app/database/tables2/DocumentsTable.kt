/*
 * Defines the schema of the documents table and of a documents_temp table with the same columns,
 * plus the ascending indexes for each. The CREATE statements are assembled by string concatenation
 * once, when the object initializes, and the index values come from IndexSql; all of them are
 * plain values, and nothing here executes them.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql
import com.google.common.base.Joiner
import java.util.Arrays

object DocumentsTable {

    /**
     * Concatenation yields CREATE TABLE documents (_id INTEGER PRIMARY KEY,internal_id INTEGER,
     * and so on through last_modification DATETIME, UNIQUE
     * (internal_type,fileable_type,internal_id) ON CONFLICT ABORT  ), with the Joiner placing
     * commas only between the three key columns. Under ABORT, inserting a second row with the same
     * internal_type, fileable_type and internal_id fails that statement and undoes its changes
     * instead of replacing the row.
     */
    val CREATE_SQL =
        "CREATE TABLE documents" +
                ' ' + "(" +
                "_id INTEGER PRIMARY KEY" +
                ',' + "internal_id" + ' ' + "INTEGER" +
                ',' + "internal_type" + ' ' + "TEXT" +
                ',' + "url" + ' ' + "VARCHAR" +
                ',' + "size" + ' ' + "INTEGER" +
                ',' + "position" + ' ' + "INTEGER" +
                ',' + "fileable_id" + ' ' + "INTEGER" +
                ',' + "fileable_type" + ' ' + "VARCHAR" +
                ',' + "file_type" + ' ' + "VARCHAR" +
                ',' + "directory" + ' ' + "VARCHAR" +
                ',' + "downloaded" + ' ' + "BOOLEAN" + " NOT NULL" +
                ',' + "ignored" + ' ' + "BOOLEAN" + " NOT NULL" +
                ',' + "last_modification" + ' ' + "DATETIME" +
                ',' + Joiner.on(',').appendTo(
            StringBuilder(" UNIQUE ("),
            Arrays.asList(
                "internal_type",
                "fileable_type",
                "internal_id"
            )
        ).append(") ON CONFLICT ABORT ").toString() +
                ' ' + ")"

    // Defines an index for fileable_id, file type and file fileable_type
    val FILEABLE_INDEX = IndexSql.createIndex(
        "documents", SqlQuery.SortDirection.ASC, "fileable_id", "file_type",
        "fileable_type"
    )

    // Defines an index for file type, file fileable_type and fileable_id
    val FILE_INDEX =
        IndexSql.createIndex("documents", SqlQuery.SortDirection.ASC, "file_type", "fileable_type", "fileable_id")

    // Defines an index for downloaded info
    val DOWNLOAD_INDEX = IndexSql.createIndex("documents", SqlQuery.SortDirection.ASC, "downloaded", "ignored")

    // Defines an index for internal id and type
    val INTERNAL_INDEX =
        IndexSql.createIndex("documents", SqlQuery.SortDirection.ASC, "internal_id", "internal_type")


    /**
     * Repeats every column and the unique key of documents by hand, so a column change must be
     * made in both strings; its single index adds last_modification after internal id and type.
     */
    object DocumentsTempTable {

        val CREATE_SQL =
            "CREATE TABLE " + "documents_temp" +
                    ' ' + "(" +
                    "_id INTEGER PRIMARY KEY" +
                    ',' + "internal_id" + ' ' + "INTEGER" +
                    ',' + "internal_type" + ' ' + "TEXT" +
                    ',' + "url" + ' ' + "VARCHAR" +
                    ',' + "size" + ' ' + "INTEGER" +
                    ',' + "position" + ' ' + "INTEGER" +
                    ',' + "fileable_id" + ' ' + "INTEGER" +
                    ',' + "fileable_type" + ' ' + "VARCHAR" +
                    ',' + "file_type" + ' ' + "VARCHAR" +
                    ',' + "directory" + ' ' + "VARCHAR" +
                    ',' + "downloaded" + ' ' + "BOOLEAN" + " NOT NULL" +
                    ',' + "ignored" + ' ' + "BOOLEAN" + " NOT NULL" +
                    ',' + "last_modification" + ' ' + "DATETIME" +
                    ',' + Joiner.on(',').appendTo(
                StringBuilder(" UNIQUE ("),
                Arrays.asList(
                    "internal_type",
                    "fileable_type",
                    "internal_id"
                )
            ).append(") ON CONFLICT ABORT ").toString() +
                    ' ' + ")"

        // Defines an index for internal id, type and last modification
        val INTERNAL_INDEX =
            IndexSql.createIndex(
                "documents_temp", SqlQuery.SortDirection.ASC, "internal_id", "internal_type",
                "last_modification"
            )

    }

}
