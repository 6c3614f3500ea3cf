package app.data

import app.datalayer.DataLayerRegistry
import app.repositories.Repositories
import com.talrerel.quadenix.core.model.objects.server.Version
import projects.PreferencesStore

/** The configurator's view of the downloaded data: the server's settings, the preferences, the tracking data. */
object DataLayer {
    fun version(): VersionSettings = VersionSettings(DataLayerRegistry.version.settings())

    fun preferences(): PreferencesStore = DataLayerRegistry.preferences

    fun trackingData() = Repositories.trackingData()

    /** The server's settings of the catalogue version, under the names the configurator reads. */
    class VersionSettings(private val version: Version) {
        fun isCartEnabled() = version.displayCart

        fun isProjectSavingEnabled() = version.displayProjects

        fun isCaptureProjectEnabled() = version.enableUserCaptures

        /** Several furnitures in one scene. */
        fun sceneToggle() = version.enableMultimeuble

        fun poiSettings() = version
    }
}
