package u5

/**
 * The tabs of the multi-catalog panel. The ordinal orders them: the highest is shown first.
 */
enum class CatalogSection {
    BOOKMARKS,
    CATALOG,
    COLLECTION
}
