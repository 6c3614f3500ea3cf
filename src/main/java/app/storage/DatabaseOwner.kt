package app.storage

/** Something that reads and writes through a database (the cache tables). */
interface DatabaseOwner {
    val database: Database
}
