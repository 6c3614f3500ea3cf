package app.database.tables

/** The PPOIS table (photo_points_of_information) under the name TagLinkCache reads it by. */
typealias PhotoPointOfInformationCache = ProductSheetFieldCache
