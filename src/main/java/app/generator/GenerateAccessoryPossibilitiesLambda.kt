/*
 * Adapts GenerateAccessoryPossibilitiesFlow into a function from one configuration to a cold Flow:
 * nothing runs until the flow is collected, and each collection builds a new
 * GenerateAccessoryPossibilitiesFlow that emits into that collector.
 */
package app.generator

import app.contract.GeneratorContract
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class GenerateAccessoryPossibilitiesLambda(
    val localThis: Generator,
    private val baseConfiguration: Configuration,
    private val contract: GeneratorContract
) {
    suspend operator fun invoke(configuration: Configuration): Flow<Configuration> =
        flow {
            GenerateAccessoryPossibilitiesFlow(
                localThis,
                configuration,
                baseConfiguration,
                contract
            ).collect(this)
        }
}
