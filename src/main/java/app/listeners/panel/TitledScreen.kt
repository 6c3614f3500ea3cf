/*
 * Lets a screen receive the title it shows and be told it is done.
 */
package app.listeners.panel

interface TitledScreen {
    fun setTitle(title: String?)
    fun onDone()
}
