package app.graphics

import com.badlogic.gdx.graphics.Pixmap

/**
 * What the 3D view rendered for a screenshot.
 */
class PixmapResult {
    /** The rendered picture. */
    class Value(val pixmap: Pixmap)
}
