package callbacks

/** Which groups of action buttons the current selection shows. */
object SelectionFilter {
    enum class Category {
        CONFIGURATION,
        PROJECT,
        MULTISELECTION,
        BOOKMARKS,
        PRICE_TOGGLE,
    }
}
