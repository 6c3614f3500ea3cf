package app.configurator.listeners

import app.scene8.ScenePresenter
import com.talrerel.quadenix.core.model.objects.server.Accessory

/** Told when accessories are added, removed or change shades, and when a part load step changes. */
interface AccessoryListener {
    fun onAccessoryAdded(configId: Long, accessory: Accessory?)

    fun onAccessoryRemoved(accessory: Accessory)

    fun onAccessoryShadesChanged(accessory: Accessory)

    fun onPartStepUpdated(state: ScenePresenter.PartLoadState)
}
