package app.tasks

import app.configurator4.ScreenshotParams
import app.graphics.PixmapResult

/**
 * A screenshot being made.
 */
class Snapshot {
    /** The state of a screenshot made of a rendered picture, with the picture. */
    class PixmapHolder(val value: PixmapResult.Value) : ScreenshotParams.SnapshotState()
}
