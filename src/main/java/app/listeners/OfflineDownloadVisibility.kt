package app.listeners

import app.api.CallRequest
import app.configurator2.ConfiguratorController
import app.configurator2.ConnectionSettings
import app.datalayer.DataLayerRegistry

/**
 * Whether the settings offer to download every file for use without a connection: hidden while
 * no catalogue data is there, ENABLED while files are left to download (the 3D views still need
 * the connection), AVAILABLE_OFFLINE once they all are on the device.
 */
fun ConfiguratorController.offlineDownloadVisibility(): ConnectionSettings.Visibility {
    val registry = DataLayerRegistry.instance ?: return ConnectionSettings.Visibility.HIDDEN
    return if (registry.documents.hasFilesToDownload(CallRequest.ALL, false)) {
        ConnectionSettings.Visibility.ENABLED
    } else {
        ConnectionSettings.Visibility.AVAILABLE_OFFLINE
    }
}
