/*
 * Reports whether the ViewBinding is ready, matching ScrollToPositionRunnable's isReady.
 */
package app.ui

import app.ui2.ViewBinding

internal class StateValueGetter(private val state: ViewBinding<*>) : () -> Boolean {
    override fun invoke(): Boolean {
        return state.isReady
    }
}
