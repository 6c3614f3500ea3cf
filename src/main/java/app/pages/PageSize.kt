package app.pages

import app.projects.ProjectSnapshot
import app.text.TextStyle
import camera.CameraState

/**
 * The page a dimensioned screenshot is drawn on: the project shown, whether the page keeps the
 * screen's size ([Kind.CURRENT]) or takes the size the [camera] was set up for ([Kind.CUSTOM]),
 * whether dimensions are drawn and their text [style] (null without dimensions).
 */
class PageSize(
    val project: ProjectSnapshot,
    val kind: Kind,
    val camera: CameraState?,
    val showDimensions: Boolean,
    val style: TextStyle?,
) {
    enum class Kind {
        CURRENT,
        CUSTOM,
    }
}
