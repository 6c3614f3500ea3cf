package app.generation

import app.generator.Generator
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import kotlinx.coroutines.flow.Flow

/** Runs a script's generation request through the configuration generator. */
object ConfigurationGenerator {
    @JvmStatic
    suspend fun generate(request: GenerationRequest): Flow<Configuration> = Generator(request.toContract()).generate()
}
