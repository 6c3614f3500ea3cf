package clicks

/** The clickable targets of the visualization screen that open a sub-menu, a share route or leave. */
object ClickTarget {
    enum class Target {
        ADD_TO_CART,
        CAMERA_MODES,
        DIRECT_SEND_BUTTON_MAIN,
        DIRECT_SEND_BUTTON_SECONDARY,
        MENU_CONFIGURATOR,
        MENU_END_ACTIONS,
        MENU_GENERAL,
        WHITEPAGE_CANCEL,
    }
}
