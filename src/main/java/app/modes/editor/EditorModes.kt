package app.modes.editor

/** The screen that draws the lines of a photo. */
object LineEditorMode {
    const val ID = 5
}

/** The screen that paints the mask of a photo. */
object MaskEditorMode {
    const val ID = 6
}

/** The white page editor screen, with or without the camera. */
object WhitePageEditorMode {
    const val ID = 7
}
