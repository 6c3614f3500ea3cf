package schema

/** The SQL of the photo_versions table, as the API's photo_versions records are stored. */
object PhotoVersionsSchema {
    const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS photo_versions (" +
        "_id INTEGER PRIMARY KEY, " +
        "catalog_id INTEGER, " +
        "fileable_type TEXT, " +
        "fileable_id INTEGER, " +
        "lang_id INTEGER, " +
        "orientation TEXT)"

    const val CREATE_INDEX = "CREATE INDEX IF NOT EXISTS photo_versions_fileable ON photo_versions (fileable_type, fileable_id)"
}
