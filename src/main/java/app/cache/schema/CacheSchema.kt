package app.cache.schema

/** Indexes of the TempRawData table that DataCache creates. */
object CacheSchema {
    const val rawDataSql = "CREATE INDEX TempRawData_raw_long_1_idx ON TempRawData(raw_long_1 ASC)"
    const val rawDataSql2 = "CREATE INDEX TempRawData_raw_long_2_idx ON TempRawData(raw_long_2 ASC)"
}
