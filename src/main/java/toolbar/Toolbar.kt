/*
 * Declares the keys that name the toolbar's buttons to the button layout, as one enum whose
 * constants implement ButtonLayout.ButtonKey, so any code taking a ButtonKey accepts a toolbar
 * action.
 */
package toolbar

import app.buttons.ButtonLayout

/**
 * The configurator's toolbar: the actions its buttons offer, each of which has a help step.
 */
object Toolbar {
    /**
     * Constants are kept in alphabetical order; since enum ordinals follow declaration order,
     * adding a constant shifts the ordinals of all those after it, which matters to anything that
     * stores or compares ordinals.
     */
    enum class ToolAction : ButtonLayout.ButtonKey {
        ADD_FURNITURE,
        BOOKMARKS,
        CAMERA_MODES,
        CAMERA_MODES_OPENED,
        CAPTURE_EDIT,
        CART,
        CONFIGURE_ACCESSORIES,
        CONFIGURE_SHADES,
        DATASHEET,
        DIRECT_SEND,
        DRAWING_CLEAR,
        DRAWING_REDO,
        DRAWING_UNDO,
        DRAWING_VALIDATE,
        ERASER_CORRECTION_APPLY,
        ERASER_CORRECTION_CANCEL,
        ERASER_CORRECTION_RESET,
        ERASER_CORRECTION_VALIDATE,
        LINE_EDITOR_CLEAR,
        LINE_EDITOR_VALIDATE_RESULT,
        MULTI_SELECTION,
        NEXT_PRODUCT,
        PHOTO,
        PHOTO_SHARE,
        POIC,
        POII,
        PREVIOUS_PRODUCT,
        PRICE_TOGGLE,
        PROJECT_CREATE_CAPTURE,
        PROJECT_CREATE_ROOM,
        PROJECT_EDIT,
        PROJECT_SAVE,
        REMOVE_FURNITURE,
        REPLACE_FURNITURE,
        RESET,
        RESET_AR,
        SWITCH_360,
        SWITCH_AR,
        THEMES,
        VERTICALITY_VALIDATE,
        VIDEOS,
        WEB,
        WHITEPAGE_CANCEL,
        WHITEPAGE_OPEN_CAMERA,
        WHITEPAGE_TAKE_PHOTO,
    }
}
