package app.database.contracts

/** The predefined projects table, as DataCache.predefinedProject() gives it. */
interface PredefinedProjectAccess
