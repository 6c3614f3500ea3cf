/*
 * Builds a JSON "products" array that summarises furniture configurations, with their prices,
 * photos, shades and accessories. generateSummary walks the (configuration, quantity) pairs held
 * in SummaryParameters, runs the optional hooks around each one and passes a validated currency to
 * writeConfiguration. A modular configuration is written as a "modules" array through writeModule.
 * Any other configuration gets its collection, unit and total prices, and "shades" and
 * "accessories" arrays, which addParts fills by handing each target's parts to writePart. Every
 * price is written with tax inside a withPriceDisplayMode block, through the private Priceable
 * extensions in the companion.
 */
package com.talrerel.quadenix.core.model.objects.runtime.views.configuration.json

import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode
import com.talrerel.quadenix.core.model.enums.prices.TaxMode
import com.talrerel.quadenix.core.model.interfaces.Priceable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ModuleManager
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.FCollection
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.objects.server.Structure

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Holds only the parameters, so each instance produces the same output each time generateSummary
 * is called on unchanged configurations.
 */
class ConfigurationSummary(private val summaryParameters: SummaryParameters) {
    class SummaryParameters {
        /**
         * Both setters append to this list, so calling them more than once adds to it and keeps
         * duplicates; products come out in the order they were added.
         */
        internal val configurationsWithQuantity: MutableList<Pair<Configuration, Int>> = ArrayList()
        /**
         * Invoked just before and just after each configuration is written. If writing throws,
         * afterEach is skipped for that configuration.
         */
        var beforeEach: (() -> Unit)? = null
        var afterEach: (() -> Unit)? = null
        /**
         * Read only by writePart, to fall back to the furniture description for accessories whose
         * own description is blank.
         */
        var includeProductDescriptionForAccessories = false
        fun setConfigurationsWithQuantity(configurations: List<Pair<Configuration, Int>>) {
            this.configurationsWithQuantity.addAll(configurations)
        }

        /**
         * Each configuration gets quantity 1; use setConfigurationsWithQuantity to set other
         * counts.
         */
        fun setConfigurations(configurations: List<Configuration>) {
            for (configuration in configurations) {
                configurationsWithQuantity.add(Pair(configuration, 1))
            }
        }
    }

    /**
     * Emits one JSON object per target that still has a visible part. The first such part
     * describes the entry and the rest only raise its quantity. For example, a target with
     * instances A, B and C, where B is missing from partsMap, yields one entry written from A with
     * quantity 2.
     */
    private fun addParts(
        array: JsonArrayBuilder,
        configuration: Configuration,
        allTargets: List<ConfigurableTarget>,
        partsMap: Map<PartInstance, BasePart<*, *>>,
        includeModularLocations: Boolean = true,
        partTypeValidator: (ConfigurableTarget) -> Boolean
    ) {
        // The sequence is lazy, so the final toList is what actually runs array::add; without a
        // terminal call nothing would be written.
        allTargets.asSequence()
            .filter(partTypeValidator)
            .filter { target: ConfigurableTarget ->
                if (includeModularLocations) {
                    // When modular locations are included, no target is dropped at this stage.
                    return@filter true
                }
                val baseTarget = target.baseTarget
                // Only assembly locations can be modular, so every other target is kept.
                if (baseTarget !is AssemblyLocation) {
                    return@filter true
                }
                // Skip assembly locations that hold a modular accessory
                val mainInstance = target.mainInstance()
                val mainInstanceLocation = mainInstance.location()
                // Finds the accessory mounted at this location on the main instance's parent,
                // which decides whether the location counts as modular.
                val accessory = target.mainConfiguration
                    .accessoryOnParentAndLocation(mainInstanceLocation.parentId, baseTarget.id())
                val isModularLocation = baseTarget.isModularLocation(accessory)
                !isModularLocation
            }
            .map { target: ConfigurableTarget ->
                target.allInstances.mapNotNull(partsMap::get)
                    .filter { it.isVisibleInRecap() && (includeModularLocations || it !is Accessory || !it.isModular()) }
            }
            .filter(List<*>::isNotEmpty)
            .map { list -> writePart(configuration, list.first(), list.drop(1)) }
            .map(array::add)
            .toList()
    }

    /**
     * A null collection writes no "collection" key rather than a null value.
     */
    private fun putCollection(builder: JsonObjectBuilder, collection: FCollection?) {
        if (collection == null) {
            return
        }
        builder.putJsonObject("collection") {
            put("reference", collection.reference())
            put("name", collection.name())
        }
    }

    /**
     * A modular configuration gets only the common keys plus "modules". Any other configuration
     * gets the collection, prices and both part arrays.
     */
    private fun writeConfiguration(configuration: Configuration, quantity: Int, currency: String): JsonObject = buildJsonObject {
        val isModular = configuration.isModular
        put("is_modular", isModular)
        put("reference", configuration.reference())
        put("name", configuration.name())
        put("quantity", quantity)
        // A missing description is written as an empty string.
        put("description", configuration.furniture().description() ?: "")
        put("currency", currency)
        configuration.mainPhoto()?.let {
            put("photo_url", it)
        }

        if (isModular) {
            putJsonArray("modules") {
                val modules = configuration.allModules()
                modules.map { module -> writeModule(configuration, module) }
                    .map { add(it) }
            }
        } else {
            putCollection(this, configuration.collection())
            configuration.furniture()
                .withPriceDisplayMode(TaxMode.WITH_TAX, PriceDisplayMode.NOT_INCLUDED, PriceDisplayMode.NOT_INCLUDED, null, null) { unitPrices ->
                    unitPrices.writeConfigurationUnitPrices(this)
                }

            // Unit prices come from the furniture, while totals come from the configuration as a
            // whole.
            configuration.withPriceDisplayMode(TaxMode.WITH_TAX, PriceDisplayMode.NOT_INCLUDED, PriceDisplayMode.NOT_INCLUDED, null, null) { totalPrices ->
                totalPrices.writeConfigurationTotalPrices(this)
            }

            val allTargets = configuration.targets.allTargets()

            // Each target goes to exactly one of the two arrays, split by isForShades.
            putJsonArray("shades") {
                val partsMap: Map<PartInstance, Shade> = configuration.shades()
                addParts(this, configuration, allTargets, partsMap) { target -> target.isForShades }
            }

            putJsonArray("accessories") {
                val partsMap: Map<PartInstance, Accessory> = configuration.accessories()
                addParts(this, configuration, allTargets, partsMap) { target -> !target.isForShades }
            }
        }
    }

    /**
     * Quantity is always 1, since a module repeated in a configuration appears once per
     * ModuleManager.
     */
    private fun writeModule(configuration: Configuration, module: ModuleManager): JsonObject = buildJsonObject {
        val modifiable = module.moduleRootModifiable()

        put("reference", modifiable.reference())
        put("quantity", 1)
        putCollection(this, configuration.collection())

        // A root that is neither an Accessory nor a Structure gets no name, description, photo or
        // unit prices, only the other keys.
        if (modifiable is Accessory) {
            val accessory: Accessory = modifiable
            put("name", accessory.name())
            put("description", accessory.description() ?: "")
            accessory.photo()?.let {
                put("photo_url", it.url())
            }
            accessory.withPriceDisplayMode(TaxMode.WITH_TAX, PriceDisplayMode.NOT_INCLUDED, PriceDisplayMode.NOT_INCLUDED, null, null) { unitPrices ->
                unitPrices.writeModuleUnitPricesAlternate(this)
            }
        } else if (modifiable is Structure) {
            // Throws if the configuration has no furniture.
            val furniture = configuration.furniture()!!
            put("name", furniture.name())
            put("description", furniture.description())
            furniture.mainPhoto()?.let {
                put("photo_url", it)
            }
            furniture.withPriceDisplayMode(TaxMode.WITH_TAX, PriceDisplayMode.NOT_INCLUDED, PriceDisplayMode.NOT_INCLUDED, null, null) { unitPrices ->
                unitPrices.writeModuleUnitPrices(this)
            }
        }

        module.withPriceDisplayMode(TaxMode.WITH_TAX, PriceDisplayMode.NOT_INCLUDED, PriceDisplayMode.NOT_INCLUDED, null, null) { totalPrices ->
            totalPrices.writeModuleTotalPrices(this)
        }

        // Only targets of this module's own modifiables are considered, so parts of other modules
        // are not repeated here.
        val allTargets = configuration.targets.allTargets(module.modifiablesOfModule())

        putJsonArray("accessories") {
            val partsMap: Map<PartInstance, Accessory> = configuration.accessories()
            // Excluding modular locations stops accessories that are themselves modules from being
            // listed inside this module.
            addParts(this, configuration, allTargets, partsMap, includeModularLocations = false) { target -> !target.isForShades }
        }

        val shadeConfigTargets: List<ConfigurableTarget> = configuration.targets.selfReplacementTargets(module.moduleRootModifiable())
        // The self-replacement targets are added only after the accessories array is written, so
        // they feed only the shades pass; moving this line earlier would also pass them to the
        // accessories filter.
        allTargets.addAll(shadeConfigTargets)

        putJsonArray("shades") {
            val partsMap: Map<PartInstance, Shade> = configuration.shades()
            addParts(this, configuration, allTargets, partsMap) { target -> target.isForShades }
        }
    }

    /**
     * Quantity counts the part plus its extras, but reference, name, photo and prices come from
     * the first part alone.
     */
    private fun writePart(
        configuration: Configuration,
        part: BasePart<*, *>,
        extras: List<BasePart<*, *>>
    ): JsonObject = buildJsonObject {
        put("reference", part.reference())
        put("name", part.name())

        var description: String? = part.description()
        // The fallback applies only to accessory-type parts whose description is null or blank;
        // other part types keep theirs as is.
        if (summaryParameters.includeProductDescriptionForAccessories &&
            part.partType() == ModelType.accessory && description.isNullOrBlank()
        ) {
            description = configuration.furniture()?.description() ?: ""
        }
        // A description that is still null is written as a JSON null, not an empty string.
        put("description", description)

        val photo = part.photo()
        if (photo != null) {
            put("photo_url", photo.url())
        }

        part.withPriceDisplayMode(TaxMode.WITH_TAX, PriceDisplayMode.NOT_INCLUDED, PriceDisplayMode.NOT_INCLUDED, null, null) { priceable -> priceable.writePartUnitPrices(this) }

        // One part with two extras gives quantity 3.
        put("quantity", extras.size + 1)

        // Left as an empty array when the part has no parent target or that target has no config
        // targets.
        putJsonArray("targets") {
            part.parentTarget()?.let { target ->
                target.configTargets()?.let { configTargets ->
                    for (configTarget in configTargets) {
                        add(configTarget)
                    }
                }
            }
        }
    }

    /**
     * A single CurrencyValidator is shared by every configuration in one call, and each currency
     * is validated before that configuration is written.
     */
    internal fun generateSummary(jsonBuilder: JsonObjectBuilder) {
        jsonBuilder.putJsonArray("products") {
            val priceManager = CurrencyValidator(true)
            for ((configuration, quantity) in summaryParameters.configurationsWithQuantity) {
                summaryParameters.beforeEach?.invoke()
                val currency = priceManager.validateCurrency(configuration)
                add(writeConfiguration(configuration, quantity, currency))
                summaryParameters.afterEach?.invoke()
            }
        }
    }

    companion object {
        /**
         * Adds the "products" key to the caller's builder, alongside whatever it already holds.
         */
        fun summaryOf(jsonObjectBuilder: JsonObjectBuilder, summaryParameters: SummaryParameters) {
            ConfigurationSummary(summaryParameters).generateSummary(jsonObjectBuilder)
        }

        /**
         * Returns a new object whose only key is "products".
         */
        fun summaryOf(summaryParameters: SummaryParameters): JsonObject {
            return buildJsonObject {
                ConfigurationSummary(summaryParameters).generateSummary(this)
            }
        }

        /**
         * Writes the unit price, ecotax and ecomobilier, plus the ecomobilier code, with a missing
         * code written as an empty string. The module and part variants below write the same keys.
         */
        private fun Priceable.writeConfigurationUnitPrices(builder: JsonObjectBuilder): JsonElement? {
            builder.putDecimal("unit_price_it", price())
            builder.putDecimal("unit_ecotax_it", ecotax())
            builder.putDecimal("unit_ecomobilier_it", ecomobilier())
            return builder.put("ecomobilier_code", ecomobilierCode() ?: "")
        }

        private fun Priceable.writeModuleUnitPricesAlternate(builder: JsonObjectBuilder): JsonElement? {
            builder.putDecimal("unit_price_it", price())
            builder.putDecimal("unit_ecotax_it", ecotax())
            builder.putDecimal("unit_ecomobilier_it", ecomobilier())
            return builder.put("ecomobilier_code", ecomobilierCode() ?: "")
        }

        /**
         * Total writers leave out the ecomobilier code and use the "total_" prefix instead of
         * "unit_".
         */
        private fun Priceable.writeConfigurationTotalPrices(builder: JsonObjectBuilder) {
            builder.putDecimal("total_price_it", price())
            builder.putDecimal("total_ecotax_it", ecotax())
            builder.putDecimal("total_ecomobilier_it", ecomobilier())
        }

        private fun Priceable.writeModuleUnitPrices(builder: JsonObjectBuilder): JsonElement? {
            builder.putDecimal("unit_price_it", price())
            builder.putDecimal("unit_ecotax_it", ecotax())
            builder.putDecimal("unit_ecomobilier_it", ecomobilier())
            return builder.put("ecomobilier_code", ecomobilierCode() ?: "")
        }

        private fun Priceable.writeModuleTotalPrices(builder: JsonObjectBuilder) {
            builder.putDecimal("total_price_it", price())
            builder.putDecimal("total_ecotax_it", ecotax())
            builder.putDecimal("total_ecomobilier_it", ecomobilier())
        }

        private fun Priceable.writePartUnitPrices(builder: JsonObjectBuilder): JsonElement? {
            builder.putDecimal("unit_price_it", price())
            builder.putDecimal("unit_ecotax_it", ecotax())
            builder.putDecimal("unit_ecomobilier_it", ecomobilier())
            return builder.put("ecomobilier_code", ecomobilierCode() ?: "")
        }
    }
}
