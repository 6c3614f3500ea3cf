package app.cache

/**
 * The downloaded catalogue's tables, one accessor each (DataCache creates each table object on
 * first request and keeps it), and invalidate, which marks the post-processing finished.
 */
interface DataCacheContract {
    fun dynamicFieldLinks(): Any
    fun priceConfigurationLinks(): Any
    fun assemblyLocations(): Any
    fun zoneOverrides(): Any
    fun assemblyThemes(): Any
    fun accessories(): Any
    fun userInfos(): Any
    fun photoVersions(): Any
    fun zoneLinks(): Any
    fun productSheetFields(): Any
    fun videoVersions(): Any
    fun version(): Any
    fun optionItems(): Any
    fun assemblyThemeLinks(): Any
    fun options(): Any
    fun shades(): Any
    fun furnitureVariantLinks(): Any
    fun categories(): Any
    fun locationOverrides(): Any
    fun structures(): Any
    fun catalogs(): Any
    fun shadeCategories(): Any
    fun serverCaptures(): Any
    fun priceConfigurations(): Any
    fun themes(): Any
    fun langs(): Any
    fun collections(): Any
    fun tags(): Any
    fun themeLinks(): Any
    fun furnitureVideoLinks(): Any
    fun accessoryCategories(): Any
    fun furnitures(): Any
    fun documents(): Any
    fun predefinedProject(): Any
    fun zones(): Any

    fun invalidate()
}
