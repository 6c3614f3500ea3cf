package app.dbutils

import app.datalayer.Cursor2
import app.datalayer.sql.SqlQuery
import app.storage.Database

/** The rows of an override table set by objects of type objectType on the objects of targetIds. */
fun queryLinkedTable(database: Database, table: String, objectType: String, targetIds: Set<Long>): Cursor2 {
    val query = SqlQuery.create(200)
    query.select(table, false)
    query.from(table)
    query.whereEquals(table, "object_type", objectType)
    query.whereIn(table, "object_id", targetIds)
    return database.query(query.toString())
}
