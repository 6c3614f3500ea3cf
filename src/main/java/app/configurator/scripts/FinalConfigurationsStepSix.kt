/*
 * Lets the shared generator be called with furniture only, so it runs with no starting
 * configuration.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.Flow

internal class FinalConfigurationsStepSix(
    private val generator: suspend (
        configuration: Configuration?,
        furniture: Furniture
    ) -> Flow<Configuration>
) : suspend (Furniture) -> Flow<Configuration> {
    override suspend fun invoke(value: Furniture): Flow<Configuration> {
        // The configuration argument is null, which the generator's nullable parameter permits.
        return generator(null, value)
    }
}
