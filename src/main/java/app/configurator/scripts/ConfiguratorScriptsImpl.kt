/*
 * Builds generator functions that turn a configuration and its furniture into a flow of generated
 * configurations, and a collector that writes possibility reports as CSV. The possibilities
 * generator reads its option refs on each call to pick parts and variants modes and apply
 * reference filters, then hands the request to ConfigurationGenerator.generate. The themes
 * generator sends a fixed THEMES request. For each configuration it receives, the collector
 * generates all-locations possibilities, turns each one into a report, merges them into one report
 * and appends its CSV to the scripts' results stream.
 */
package app.configurator.scripts

import app.execution.ExecutionPolicy
import app.generation.ConfigurationGenerator
import app.generation.GenerationRequest
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ConfigurationReport
import com.talrerel.quadenix.core.model.objects.server.Furniture
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.reduce

// The refs are read each time the generator runs, not when it is created.
fun ConfiguratorScriptsImpl.FinalConfigurationsPossibilitiesGenerator(
    useParts: Ref.BooleanRef,
    simplestParts: Ref.BooleanRef,
    combinatoricParts: Ref.BooleanRef,
    useVariants: Ref.BooleanRef,
    combinatoricVariants: Ref.BooleanRef,
    references: Ref.ObjectRef<List<String>>,
    strictReferences: Ref.BooleanRef,
    includedReferences: Ref.ObjectRef<List<String>>,
    excludedReferences: Ref.ObjectRef<List<String>>,
    extraReferences: Ref.ObjectRef<List<String>>
): suspend (Configuration, Furniture) -> Flow<Configuration> = { configuration, furniture ->
    val request = GenerationRequest(
        furniture.catalog().id,
        furniture.internalReference(),
        configuration,
        GenerationRequest.Type.POSSIBILITIES,
        ExecutionPolicy.primary(),
        ExecutionPolicy.secondary()
    )
    request.partsMode = when {
        // The checks run in order, so simplest wins over combinatoric. For example, useParts,
        // simplestParts and combinatoricParts all true gives SIMPLEST.
        useParts.element && simplestParts.element -> GenerationRequest.PartsMode.SIMPLEST
        useParts.element && combinatoricParts.element -> GenerationRequest.PartsMode.COMBINATORICS
        // Reached with useParts true and both other flags false, which gives ALL_LOCATIONS. With
        // useParts false, every flag combination falls through to NONE.
        useParts.element && !combinatoricParts.element -> GenerationRequest.PartsMode.ALL_LOCATIONS
        else -> GenerationRequest.PartsMode.NONE
    }
    request.variantsMode = when {
        // Only combinatoricVariants chooses between COMBINATORICS and SIMPLEST. With useVariants
        // false the result is NONE, whatever the other flag holds.
        useVariants.element && combinatoricVariants.element -> GenerationRequest.VariantsMode.COMBINATORICS
        useVariants.element && !combinatoricVariants.element -> GenerationRequest.VariantsMode.SIMPLEST
        else -> GenerationRequest.VariantsMode.NONE
    }
    applyFilters(
        request,
        references.element,
        strictReferences.element,
        includedReferences.element,
        excludedReferences.element,
        extraReferences.element
    )
    ConfigurationGenerator.generate(request)
}

/**
 * Takes no options and is built once as a top-level value, so every call sends the same kind of
 * THEMES request.
 */
val FinalConfigurationsThemesGenerator: suspend (Configuration, Furniture) -> Flow<Configuration> =
    { configuration, furniture ->
        ConfigurationGenerator.generate(
            GenerationRequest(
                furniture.catalog().id,
                furniture.internalReference(),
                configuration,
                GenerationRequest.Type.THEMES,
                ExecutionPolicy.primary(),
                ExecutionPolicy.secondary()
            )
        )
    }

/**
 * Each emitted configuration adds one CSV block to the scripts' results stream. isDetailed decides
 * whether accessory and shade lookups go into the reports.
 */
class PossibilitiesReportCollector(
    val reportOptions: ConfiguratorScriptsImpl.ScriptOptions,
    val scripts: ConfiguratorScriptsImpl,
    val verbose: Boolean
) : FlowCollector<Configuration> {
    override suspend fun emit(value: Configuration) = emitConfiguration(value)
    
    private suspend fun emitConfiguration(baseConfiguration: Configuration) {
        // The received configuration supplies only the catalog id and furniture reference. The
        // configuration argument is null and the parts mode is forced to ALL_LOCATIONS.
        val options = GenerationRequest(
            baseConfiguration.requireCatalog().id,
            baseConfiguration.furniture().internalReference(),
            null,
            GenerationRequest.Type.POSSIBILITIES,
            ExecutionPolicy.primary(),
            ExecutionPolicy.secondary()
            ).apply {
                partsMode = GenerationRequest.PartsMode.ALL_LOCATIONS
            }
        val configReportFlow = ConfigurationGenerator.generate(options)
            .map { 
                ConfigurationReport(it).apply { 
                    // Detailed reports get accessory and shade lookup functions. Otherwise both
                    // are passed as null.
                    if (reportOptions.isDetailed) generateData(
                        { configForAccessories, partInstance ->
                            ConfiguratorScriptsImpl.accessoriesFor(configForAccessories, partInstance)
                        },
                        { configForShades, partInstance ->
                            ConfiguratorScriptsImpl.shadesFor(configForShades, partInstance)
                        },
                        verbose
                    )
                    else generateData(null, null, verbose)
                }
            }
        // Merges every later report into the first one and returns that same object, so the first
        // report holds the accumulated result. The library's reduce throws on an empty flow, so
        // the CSV step is then never reached.
        val reducedReport = configReportFlow.reduce { result, current -> 
            result.merge(current)
            result
        }
        // The third argument is whether currentResultsStream is still null, checked before
        // executionResultsStream() is called below.
        val csvString = ConfigurationReport.toCSV(
            reducedReport,
            reportOptions.isDetailed,
            scripts.currentResultsStream == null,
            verbose
        )
        scripts.executionResultsStream().append(csvString)
    }
}
