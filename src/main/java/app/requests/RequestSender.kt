package app.requests

import app.generation.ConfigurationGenerator
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import kotlinx.coroutines.flow.Flow

/** Sends a request to the configuration generator. */
object RequestSender {
    @JvmStatic
    suspend fun send(request: CallRequest): Flow<Configuration> = ConfigurationGenerator.generate(request)
}
