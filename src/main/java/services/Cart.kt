package services

import app.storage.Database

/**
 * The user's cart: one row per item (data: its configuration, serialized), linked_project naming
 * the project the item was put in the cart from (MultiTaskRunnable reads it to find the hidden
 * projects left without items).
 */
class Cart {
    fun create(database: Database) {
        database.execSql("CREATE TABLE IF NOT EXISTS cart (_id INTEGER PRIMARY KEY,linked_project INTEGER,quantity INTEGER,data TEXT )")
        database.execSql("CREATE INDEX IF NOT EXISTS cart_linked_project_idx ON cart(linked_project ASC)")
    }
}
