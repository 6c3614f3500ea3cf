package app.catalog

/**
 * Turns a list of loaded items into what the list shows.
 */
fun interface ItemListMapper {
    fun map(items: List<*>): Any
}
