package export

import app.screenshot.ScreenshotRenderer

/**
 * Writes the configurator's content to files.
 */
interface Exporter {
    /** What is exported to a file: a capture of the scene. */
    interface ExportType : ScreenshotRenderer.Capture
}
