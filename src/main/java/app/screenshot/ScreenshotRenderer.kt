package app.screenshot

/**
 * Renders screenshots of the scene.
 */
interface ScreenshotRenderer {
    /** A captured image of the scene, to be written to a file. */
    interface Capture {
        /** The picture, in RGBA8888. */
        val pixmap: com.badlogic.gdx.graphics.Pixmap
    }
}
