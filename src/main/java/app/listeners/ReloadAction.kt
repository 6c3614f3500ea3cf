/*
 * When invoked, makes the recap controller clear its sender file.
 */
package app.listeners

class ReloadAction(private val controller: RecapController) : () -> Unit {
    override fun invoke() {
        controller.clearSenderFile()
    }
}
