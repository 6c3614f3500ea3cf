package app.selection

/**
 * A presenter of a selection of items.
 */
interface SelectionPresenter {
    /** Told of the selection's changes. */
    interface Listener
}
