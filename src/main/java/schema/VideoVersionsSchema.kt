package schema

/** The SQL of the video_versions table, as the API's video_versions records are stored. */
object VideoVersionsSchema {
    const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS video_versions (" +
        "_id INTEGER PRIMARY KEY, " +
        "catalog_id INTEGER, " +
        "fileable_type TEXT, " +
        "fileable_id INTEGER, " +
        "lang_id INTEGER, " +
        "orientation TEXT)"

    const val CREATE_INDEX = "CREATE INDEX IF NOT EXISTS video_versions_fileable ON video_versions (fileable_type, fileable_id)"
}
