package app.visualization

import android.view.View
import app.configurator.AppContext
import app.configurator.listeners.InputListener.ConfiguratorInput as Event

/**
 * Dispatches [Event.ADD_TO_CART] when invoked with a view.
 */
object AddToCartClickListener : (View) -> Unit {
    /**
     * The view is ignored, and every click dispatches the same event.
     */
    override fun invoke(view: View) {
        AppContext.controller().onInput(Event.ADD_TO_CART)
    }
}
