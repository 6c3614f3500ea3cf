package contracts

import app.scene8.ProjectState
import app.project.persistence.ProjectShareMode as SendOption
import java.io.File

/** The end of a project in the visualization screen: adding it to the cart or sending it. */
interface ProjectFinalizeView {

    /** The button the finalization started from. */
    enum class FinalizeSource { ADD_TO_CART, DIRECT_SEND_BUTTON_MAIN, DIRECT_SEND_BUTTON_SECONDARY }

    fun requestFinalize(source: FinalizeSource?)

    fun onScreenshotCaptured(file: File?, source: FinalizeSource?)

    fun sendProject(stateToSend: ProjectState, source: FinalizeSource)

    fun onSendOptionSelected(option: SendOption?)

    fun showShareOptions()

    fun hideShareOptions()

    fun setCaptureEnabled(enabled: Boolean)
}
