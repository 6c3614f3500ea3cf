package contracts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import java.io.File

/** The visualization screen as the configurator drives it. */
interface ConfiguratorView {

    fun onEffectResult(effectResult: File)

    fun hideItemPopup()

    fun showConfigurationDetails(configuration: Configuration?)

    fun editConfiguration(configuration: Configuration?)

    fun showConfigurationVariants(configuration: Configuration?)

    fun showConfigurationList()

    fun showCategoryChooser(chooser: ConfigurationViewCategoryChooser?)

    fun showEnvironmentChooser()

    fun showMissingPriceWarning()

    fun showSettings()

    fun hideSettings()

    fun showHelp()

    fun hideHelp()

    fun showRalralix()

    fun hideRalralix()

    fun closeConfigurator()

    fun pause3dView()

    fun resume3dView()

    fun refreshToolbar()

    fun refreshLayout()

    fun resetCamera()

    fun reloadView()

    fun setFullscreen(fullscreen: Boolean)

    fun setEditMode(enabled: Boolean)

    fun setLoading(loading: Boolean)

    fun updateModeButtons()

    fun updateTutorial()

    fun requestDeferredAction()

    /** @return true when the request was consumed */
    fun onCloseRequested(): Boolean

    /** @return true when the back press was consumed */
    fun onBackPressed(): Boolean

    /** @return true when the configurator may leave the screen now */
    fun canLeave(): Boolean

    /** @return true when the home navigation was consumed */
    fun onHomeRequested(): Boolean

    /** @return true when the event was consumed */
    fun onEvent(event: Any?): Boolean

    fun usesOwnToolbar(): Boolean
}
