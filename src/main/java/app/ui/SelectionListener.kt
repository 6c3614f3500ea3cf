/*
 * Callback for a selected index and a changed boolean flag.
 */
package app.ui

internal interface SelectionListener {
    fun onIndexSelected(index: Int)
    fun onFlagChanged(flag: Boolean)
}
