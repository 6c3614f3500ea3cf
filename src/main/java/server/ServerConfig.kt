package server

import accessories.VersionStore
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Version

/**
 * The server's settings for this application, from the stored version row: the print marker's
 * address (markerUrl) and the one shown to the user (settings.displayedMarkerUrl), both null before
 * the first download.
 */
class ServerConfig(private val versions: VersionStore) {

    fun getMarkerUrl(): String? = versions.settings().markerUrl

    fun getSettings(): Version = versions.settings()

    companion object {
        /** The settings of the running data layer. */
        @JvmStatic
        fun get(): ServerConfig = ServerConfig(DataLayerRegistry.version)
    }
}
