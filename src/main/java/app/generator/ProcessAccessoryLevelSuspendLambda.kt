/*
 * Final per-configuration step of processAccessoryLevel. Nested accessory levels pass skipShades
 * and get the configuration back unchanged. Otherwise the missing shades from the parts source are
 * stored on the configuration itself, and processShades supplies shade variants when shades are
 * included.
 */
package app.generator

import app.contract.GeneratorContract
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.utils.parts.PartsUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class ProcessAccessoryLevelSuspendLambda(
    private val skipShades: Boolean,
    private val contract: GeneratorContract,
    private val localThis: Generator
) {
    suspend operator fun invoke(
        nextConfig: Configuration
    ): Flow<Configuration> {
        if (skipShades) return flowOf(nextConfig)
        PartsUtils.missingShades(
            nextConfig, contract.partsSource
        ).forEach { part -> nextConfig.storeDisplayedPart(part) }
        return if (contract.shadePrecision.includeShades) {
            localThis.processShades(
                contract, nextConfig
            )
        } else flowOf(nextConfig)
    }
}
