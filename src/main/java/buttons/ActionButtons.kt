package buttons

/**
 * The action buttons of the visualization screen. Each action keeps whether it is activated, so the
 * state survives while its button is not shown.
 */
object ActionButtons {

    enum class Action {
        ADD_FURNITURE,
        BOOKMARKS,
        CAMERA_MODES,
        CART,
        CONFIGURE_ACCESSORIES,
        CONFIGURE_SHADES,
        DATASHEET,
        DIRECT_SEND,
        MENU_CONFIGURATOR,
        MENU_END_ACTIONS,
        MENU_GENERAL,
        MULTI_SELECTION,
        NEXT_PRODUCT,
        PHOTO,
        POIC,
        POII,
        PREVIOUS_PRODUCT,
        PRICE_TOGGLE,
        PROJECT_CREATE_CAPTURE,
        PROJECT_EDIT,
        SWITCH_AR,
        THEMES,
        VIDEOS,
        WEB,
        WHITEPAGE_OPEN_CAMERA,
        WHITEPAGE_TAKE_PHOTO,
        WHITEPAGE_VALIDATE;

        var isActivated: Boolean = false
            private set

        fun setIsActivated(activated: Boolean) {
            isActivated = activated
        }
    }
}
