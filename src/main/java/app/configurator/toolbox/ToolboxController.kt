package app.configurator.toolbox

import app.configurator.AppContext
import app.configurator.listeners.WhitePageCameraListener
import app.configurator2.ControllerBase
import com.talrerel.quadenix.core.model.utils.parts.AutoApplyMode

/**
 * State of the configurator's side panel: the page shown, the chooser open in it, the POI and
 * multiselection toggles and the banner. Every change redraws the panel.
 */
class ToolboxController : ControllerBase(), ToolboxContract {
    var currentPage = ToolboxContract.ToolboxPage.NO_TOOLBOX

    /** The chooser shown in the configuration page, if any. */
    var chooser: ChooserRequest? = null

    /** A chooser asked for while stopped, opened on the next start. */
    var pendingChooser: ChooserRequest? = null

    var isMultiselectionEnabled = false

    var isPoicEnabled = false
        @JvmName("updatePoicEnabled") set

    var isPoiiEnabled = false
        @JvmName("updatePoiiEnabled") set

    var bannerCollapsed = false

    var whitePageStatus = WhitePageCameraListener.Status.DISABLED

    /** How far a chosen shade applies, as the chooser's toggle sets it. */
    var autoApply = AutoApplyMode.TARGET_ONLY

    fun autoApplyMode(): AutoApplyMode = autoApply

    val isOpen: Boolean get() = currentPage != ToolboxContract.ToolboxPage.NO_TOOLBOX

    /** Closes the panel; true when it was open. */
    fun closePanel(): Boolean {
        val wasOpen = isOpen
        if (wasOpen) {
            show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
        }
        return wasOpen
    }

    fun setPoicEnabled(enabled: Boolean) {
        isPoicEnabled = enabled
        refreshDisplay()
    }

    fun setPoiiEnabled(enabled: Boolean) {
        isPoiiEnabled = enabled
        refreshDisplay()
    }

    /** Shows [page]. */
    fun show(page: ToolboxContract.ToolboxPage) {
        currentPage = page
        if (page != ToolboxContract.ToolboxPage.CONFIGURATION) {
            chooser = null
        }
        refreshDisplay()
    }

    /** Shows [page], or closes the panel when it already shows it. */
    fun open(page: ToolboxContract.ToolboxPage) {
        show(if (currentPage == page) ToolboxContract.ToolboxPage.NO_TOOLBOX else page)
    }

    /** Shows [page] again, or the current page when null. */
    fun reopen(page: ToolboxContract.ToolboxPage?) {
        show(page ?: currentPage)
    }

    /**
     * Opens [request] in the configuration page. While no controller is attached it is kept for
     * the next start, unless [immediate].
     */
    fun openChooser(request: ChooserRequest, immediate: Boolean) {
        if (controller == null && !immediate) {
            pendingChooser = request
            return
        }
        chooser = request
        show(ToolboxContract.ToolboxPage.CONFIGURATION)
    }

    fun refreshBanner() = refreshDisplay()

    /** The bookmarks of [furnitureIds] changed: the panel shows them again. */
    fun updateFurnitures(furnitureIds: List<Long>) {
        if (furnitureIds.isNotEmpty()) refreshDisplay()
    }

    override fun refreshDisplay() {
        if (controller != null) {
            AppContext.instance.refresh()
        }
    }

    override fun reset() {
        chooser = null
        pendingChooser = null
    }
}
