package app.records

/**
 * The refresh date row of one table.
 */
class RefreshDates(@JvmField val tableName: String)
