package app.configurator.parts

import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import errors.ErrorBuilder

/**
 * One request to load a part into the configuration of [instanceId]: the chooser items it comes
 * from and the callbacks to run once it is loaded.
 */
class LoadContext(
    private val controller: ConfiguratorController,
    val instanceId: Long,
) {
    private var callbacks: Array<Runnable> = emptyArray()
    private var chooserItem: PartChooserItem? = null
    private var otherChooserItem: PartChooserItem? = null

    fun getCallbacks(): Array<Runnable> = callbacks

    fun setCallbacks(callbacks: Array<Runnable>) {
        this.callbacks = callbacks
    }

    fun getChooserItem(): PartChooserItem? = chooserItem

    fun setChooserItem(item: PartChooserItem?) {
        chooserItem = item
    }

    fun getOtherChooserItem(): PartChooserItem? = otherChooserItem

    fun setOtherChooserItem(item: PartChooserItem?) {
        otherChooserItem = item
    }

    /** The configuration the part is loaded into; throws when the project no longer has it. */
    fun getConfiguration(): Configuration =
        controller.data().projectState.findConfiguration(instanceId)
            ?: throw IllegalStateException("No configuration $instanceId in the project")

    /** Reports that no chooser item was given for the part to load. */
    fun reportNoItemError() {
        AppContext.errorReporter().report(
            ErrorBuilder.from(IllegalArgumentException("No chooser item to load for configuration $instanceId")).error,
        )
    }
}
