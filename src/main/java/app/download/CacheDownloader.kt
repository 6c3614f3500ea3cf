package app.download

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint

/**
 * The calls of each endpoint, built once per endpoint (cached JSON mode as the model's controller
 * says) and kept for the download.
 */
object CacheDownloader {
    private val calls = HashMap<APIEndpoint, EndpointCalls>()

    @JvmStatic
    @Synchronized
    fun infoOf(endpoint: APIEndpoint): EndpointCalls =
        calls.getOrPut(endpoint) {
            EndpointCalls(endpoint, Model.controller().isCachedJsonEnabled).also {
                it.apiTypes.add(com.talrerel.quadenix.core.model.enums.api.ApiType.TALREREL)
            }
        }

    /**
     * Forgets every endpoint's calls.
     */
    @Synchronized
    fun clear() = calls.clear()
}
