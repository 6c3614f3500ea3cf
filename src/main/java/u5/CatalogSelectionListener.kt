package u5

/**
 * The view of the multi-catalog panel, told by its controller when the tabs change.
 */
interface CatalogSelectionListener {
    /** The filter text and whether the top bar takes input. */
    fun updateSelection(text: String?, enabled: Boolean)

    /** The current tab changed: the view switches to it. */
    fun showInitialLoading()

    /** A tab was added ([shownTab]) or removed ([hiddenTab]). */
    fun showTabButtons(shownTab: CatalogSection?, hiddenTab: CatalogSection?)
}
