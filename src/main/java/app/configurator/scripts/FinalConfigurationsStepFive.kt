/*
 * Adapts the shared two-argument generator into a function of one configuration, passing that
 * configuration along with the furniture it reports.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.Flow

internal class FinalConfigurationsStepFive(
    private val generator: suspend (
        configuration: Configuration?,
        furniture: Furniture
    ) -> Flow<Configuration>
) : suspend (Configuration) -> Flow<Configuration> {
    override suspend fun invoke(value: Configuration): Flow<Configuration> {
        // Both generator arguments come from the same input value.
        val furniture = value.furniture()
        return generator(value, furniture)
    }
}
