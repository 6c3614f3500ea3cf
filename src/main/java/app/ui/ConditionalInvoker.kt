/*
 * Invoking it runs onTrue only when the ViewBinding reports isReady; otherwise nothing happens.
 */
package app.ui

import app.ui2.ViewBinding

internal class ConditionalInvoker(private val state: ViewBinding<*>, private val onTrue: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        if (state.isReady) onTrue()
    }
}
