package capture

import app.repository.CaptureRepository
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture

/** Saves the captures of the projects' environments into the capture repository. */
class CaptureSaver(private val repository: CaptureRepository) {
    /** Which files of a capture to save. */
    enum class SavingMode {
        CAMERA_PARAMETERS,
        ORIGINAL_PHOTO,
        PHOTO,
    }

    fun save(capture: BaseCapture, vararg savingModes: SavingMode) = repository.saveCapture(capture, *savingModes)

    companion object {
        @JvmField
        val companion: Companion = this
    }
}
