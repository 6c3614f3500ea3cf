package controllers

import app.listeners.panel.Screen

/** The screens a visualization screen drives (and the home screen), by the navigation entry they are bound under. */
object ScreenController {
    enum class Type(val entry: Screen.NavigationEntry) {
        RECAP_CART(Screen.NavigationEntry.RECAP_CART),
        RECAP_SEND(Screen.NavigationEntry.RECAP_SEND),
        HOME(Screen.NavigationEntry.HOME),
    }
}
