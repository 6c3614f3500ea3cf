package com.talrerel.quadenix.core.model.objects.runtime.configuration

import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode
import com.talrerel.quadenix.core.model.enums.prices.TaxMode
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.Priceable
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Structure
import java.math.BigDecimal

/**
 * One module of a modular configuration: its root (the structure or a modular accessory) and the
 * accessories placed under it, down to the next modules.
 */
class ModuleManager(private val configuration: Configuration, private val root: Modifiable) {

    fun moduleRootModifiable(): Modifiable = root

    /** The root, then every non-modular accessory under it (at any depth). */
    fun modifiablesOfModule(): List<Modifiable> {
        val result = ArrayList<Modifiable>()
        result.add(root)
        collect(root.idAsParent(), result)
        return result
    }

    private fun collect(parentId: Long, result: MutableList<Modifiable>) {
        for (accessory: Accessory in configuration.accessoriesOnParent(parentId)) {
            if (accessory.isModular()) continue
            result.add(accessory)
            collect(accessory.idAsParent(), result)
        }
    }

    /**
     * Runs block on the module's total prices: its root (the furniture for the structure's module),
     * its accessories and their shades.
     */
    fun <T> withPriceDisplayMode(
        taxMode: TaxMode,
        ecotaxMode: PriceDisplayMode,
        ecomobilierMode: PriceDisplayMode,
        coefficient: BigDecimal?,
        vat: BigDecimal?,
        block: (Priceable) -> T,
    ): T = block(
        ConfigurationPrices.displayedTotalOf(
            configuration, modifiablesOfModule(), root is Structure, taxMode, ecotaxMode, ecomobilierMode, coefficient, vat,
        )
    )
}
