/*
 * Wraps a callback so that invoking this action invokes it.
 */
package app.viewpager.layouts

internal class DelegatingAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
