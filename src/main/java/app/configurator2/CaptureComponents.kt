package app.configurator2

import app.sketch.GridPoint
import com.badlogic.gdx.math.Vector2

/** The parts of the capture screen fed by the sketch tool. */
class CaptureComponents {
    val screenshot = ScreenshotSketch()

    /**
     * The area sketched on the screen for a screenshot: a press starts it at a point, the paths the
     * sketch tool finishes extend it.
     */
    class ScreenshotSketch {
        var start: GridPoint? = null
            private set
        val points: MutableList<Vector2> = ArrayList()

        fun onPress(point: GridPoint) {
            start = point
            points.clear()
        }

        fun addPoint(path: List<Vector2>) {
            points.addAll(path)
        }
    }
}
