package rendering

import com.badlogic.gdx.utils.Disposable
import export.Exporter

/**
 * The 3D renderer as the screenshot jobs see it.
 */
interface Renderer {
    /** A frame rendered for a screenshot: exported to a file, then released with dispose(). */
    interface ScreenshotTarget : Exporter.ExportType, Disposable
}
