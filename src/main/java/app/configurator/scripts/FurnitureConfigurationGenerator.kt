/*
 * Builds an accessories call request for one furniture item, optionally starting from an existing
 * configuration, lets the scripts set options on it, and sends it, returning the resulting
 * configuration flow. Each setting sits in a shared Ref holder whose element is read on every
 * invoke, so values changed after construction apply to later requests.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Furniture
import app.layers.LayerSets
import app.datalayer.DataLayerRegistry
import app.requests.CallRequest
import app.requests.RequestSender
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

internal class FurnitureConfigurationGenerator(
    private val simplifyFlag: Ref.BooleanRef,
    private val scripts: ConfiguratorScriptsImpl,
    private val materials: Ref.ObjectRef<List<String>>,
    private val hasOptions: Ref.BooleanRef,
    private val accessoryNames: Ref.ObjectRef<List<String>>,
    private val optionNames: Ref.ObjectRef<List<String>>,
    private val shadeNames: Ref.ObjectRef<List<String>>
) : suspend (Configuration?, Furniture) -> Flow<Configuration> {
    override suspend fun invoke(configuration: Configuration?, furniture: Furniture): Flow<Configuration> {
        // The configuration may be null, as it is when the furniture-only steps call this.
        return CallRequest(
            furniture.catalog().id,
            furniture.internalReference(),
            configuration,
            CallRequest.ItemKind.ACCESSORIES,
            LayerSets.factory.primary(),
            LayerSets.factory.secondary()
        ).apply {
            level = CallRequest.Level.SIMPLEST
            // The flag follows simplifyFlag at call time: true gives Flag.SIMPLEST and false gives
            // Flag.NONE, while level is SIMPLEST either way.
            flag = if (simplifyFlag.element) CallRequest.Flag.SIMPLEST else CallRequest.Flag.NONE
            // Options are applied inside apply, after level and flag are set and before send
            // receives the request.
            scripts.applyOptions(
                this,
                materials.element,
                hasOptions.element,
                accessoryNames.element,
                optionNames.element,
                shadeNames.element
            )
        }.let { RequestSender.send(it) }
    }
}
