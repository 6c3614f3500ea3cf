package app.database.contracts

/** The languages table, as DataCache.langs() gives it. */
interface LangsAccess
