package com.talrerel.quadenix.core.model.objects.runtime.price

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.prices.Application
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayFormat
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode
import com.talrerel.quadenix.core.model.enums.prices.TaxMode
import com.talrerel.quadenix.core.model.enums.prices.Variable
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.Priceable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Shade
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

/**
 * How a configuration's prices are summed and shown.
 *
 * A configuration (or one of its modules) costs its furniture (the structure's module only),
 * plus each accessory counted, plus each shade applied on a counted part. A shade without price
 * rule costs its own price on each of its uses. A shade with a [PriceRule] is charged by the
 * rule's [Variable] (IGNORE_PRICE: nothing; PERCENT_FURNITURE_PRICE: its price read as a
 * percentage of the furniture's price, and no eco-taxes) on the uses its [Application] picks:
 * - ONCE_BY_CONFIGURATION: the first use, the others costing nothing;
 * - ALL_BUT_ONE_BY_TARGET: every use but the first on each target, the first costing its own price;
 * - ACCESSORIES: the uses on accessories, the uses on the structure costing their own price.
 * An amount no part gives (all null) stays null: the configuration has no price.
 */
object ConfigurationPrices {
    /** VAT rate, in percent, of a catalog that gives none. */
    @JvmField
    val DEFAULT_VAT: BigDecimal = BigDecimal("20")

    private val HUNDRED = BigDecimal(100)

    /**
     * Sums [field] over the furniture (when [withFurniture]), the accessories among [modifiables]
     * and the shades applied on [modifiables], each part read through [view].
     */
    @JvmStatic
    @JvmOverloads
    fun totalOf(
        configuration: Configuration,
        modifiables: List<Modifiable>,
        withFurniture: Boolean,
        field: PriceField,
        view: (Priceable) -> Priceable = { it },
    ): BigDecimal? {
        var total: BigDecimal? = null
        val furniture = configuration.furniture()?.let(view)
        if (furniture != null && withFurniture) {
            total = add(total, field.read(furniture))
        }
        val parentIds = HashSet<Long>()
        for (modifiable in modifiables) {
            parentIds.add(modifiable.idAsParent())
            if (modifiable is Accessory) {
                total = add(total, field.read(view(modifiable)))
            }
        }
        val shades = configuration.shades().entries.filter { it.key.location().parentId in parentIds }
        val furnitureAmount = furniture?.let { field.read(it) }
        val chargedOnce = HashSet<Long>()
        val chargedOnTarget = HashSet<Pair<Long, Any?>>()
        for ((instance, shade) in shades) {
            val own = field.read(view(shade))
            val rule = configuration.priceRules()[shade.id()]
            // A shade with no amount for this field adds none, whatever its rule.
            val charge = if (own == null) null else when (rule?.application) {
                null -> own
                Application.ONCE_BY_CONFIGURATION ->
                    if (chargedOnce.add(shade.id())) ruledCharge(rule, field, shade, furnitureAmount) else BigDecimal.ZERO
                Application.ALL_BUT_ONE_BY_TARGET ->
                    if (chargedOnTarget.add(Pair(shade.id(), targetKey(instance, shade)))) own
                    else ruledCharge(rule, field, shade, furnitureAmount)
                Application.ACCESSORIES ->
                    if (instance.location().parentId != -1L) ruledCharge(rule, field, shade, furnitureAmount) else own
            }
            total = add(total, charge)
        }
        return total
    }

    /** The target a shade use is on: the part it is applied on and the zone of that part. */
    private fun targetKey(instance: PartInstance, shade: Shade): Any? =
        Pair(instance.location().parentId, shade.parentTarget())

    /**
     * The charge of a shade use under [rule]. The percentage is the shade's price as stored, applied
     * to the furniture's amount as shown.
     */
    private fun ruledCharge(rule: PriceRule, field: PriceField, shade: Priceable, furnitureAmount: BigDecimal?): BigDecimal? =
        when (rule.variable) {
            Variable.IGNORE_PRICE -> BigDecimal.ZERO
            Variable.PERCENT_FURNITURE_PRICE ->
                if (!field.isAmount) BigDecimal.ZERO
                else {
                    val percent = shade.price()
                    if (percent == null || furnitureAmount == null) null
                    else furnitureAmount.multiply(percent).divide(HUNDRED, 2, RoundingMode.HALF_UP)
                }
        }

    private fun add(total: BigDecimal?, value: BigDecimal?): BigDecimal? =
        if (value == null) total else (total ?: BigDecimal.ZERO).add(value)

    /**
     * The totals of [configuration] over [modifiables], each part's prices read in the given
     * display modes.
     */
    @JvmStatic
    fun displayedTotalOf(
        configuration: Configuration,
        modifiables: List<Modifiable>,
        withFurniture: Boolean,
        taxMode: TaxMode,
        ecotaxMode: PriceDisplayMode,
        ecomobilierMode: PriceDisplayMode,
        coefficient: BigDecimal?,
        vat: BigDecimal?,
    ): Priceable {
        val views = HashMap<Priceable, Priceable>()
        val view: (Priceable) -> Priceable = { part ->
            views.getOrPut(part) {
                part.withPriceDisplayMode(taxMode, ecotaxMode, ecomobilierMode, coefficient, vat) { PriceValues.of(it) }
            }
        }
        val values = PriceField.values().associateWith { totalOf(configuration, modifiables, withFurniture, it, view) }
        return PriceValues(
            values[PriceField.PRICE],
            values[PriceField.ECOTAX],
            values[PriceField.ECOMOBILIER],
            values[PriceField.COST_PRICE],
            values[PriceField.STARTING_PRICE],
            values[PriceField.STARTING_ECOTAX],
            values[PriceField.STARTING_ECOMOBILIER],
            values[PriceField.STARTING_PROMO_PRICE],
            configuration.ecomobilierCode(),
        )
    }

    /** Whether prices are shown for the catalog: enabled in the app and switched on by the user. */
    @JvmStatic
    fun arePricesDisplayed(catalog: Catalog?): Boolean =
        catalog != null && ModelConfiguration.arePricesEnabled && Model.instance().correctedPriceDisplay(catalog)

    /**
     * The prices of [configuration] as shown to the user: in the catalog's tax mode, with the
     * user's price coefficient, eco-taxes included unless the app shows prices without them.
     */
    @JvmStatic
    fun displayedPrices(configuration: Configuration): Priceable {
        val catalog = configuration.requireCatalog()
        val ecotaxMode =
            if (Model.instance().priceDisplayFormat() == PriceDisplayFormat.WITHOUT_ECOTAX) PriceDisplayMode.NOT_INCLUDED
            else PriceDisplayMode.INCLUDED
        return configuration.withPriceDisplayMode(
            catalog.priceDisplayMode(), ecotaxMode, ecotaxMode,
            Model.instance().correctedPriceCoefficient(catalog), null,
        ) { it }
    }

    /** [amount] with two decimals and the currency of [catalog]. */
    @JvmStatic
    fun format(amount: BigDecimal, catalog: Catalog?): String {
        val formatter = NumberFormat.getNumberInstance()
        formatter.minimumFractionDigits = 2
        formatter.maximumFractionDigits = 2
        val currency = catalog?.let { Model.instance().correctedCurrency(it) } ?: Model.instance().text(Strings.CURRENCY_DEFAULT)
        return formatter.format(amount.setScale(2, RoundingMode.HALF_UP)) + " " + currency
    }

    /** The configuration's total price as shown, or null when prices are hidden or it has none. */
    @JvmStatic
    fun priceAsString(configuration: Configuration): String? {
        val catalog = configuration.catalog()
        if (!arePricesDisplayed(catalog)) return null
        val price = displayedPrices(configuration).price() ?: return null
        return format(price, catalog)
    }

    @JvmStatic
    fun priceForDatasheet(configuration: Configuration): String? = priceAsString(configuration)

    /** The eco-tax part of the shown price, or null when there is none. */
    @JvmStatic
    fun ecotaxForDatasheet(configuration: Configuration): String? {
        val catalog = configuration.catalog()
        if (!arePricesDisplayed(catalog)) return null
        val ecotax = displayedPrices(configuration).ecotax() ?: return null
        if (ecotax.signum() == 0) return null
        return format(ecotax, catalog)
    }

    /**
     * The price detail of one configuration: total price, then its eco-tax when there is one. Null
     * when the price is not shown.
     */
    @JvmStatic
    fun priceForDetailPopup(configuration: Configuration): String? {
        val catalog = configuration.catalog()
        if (!arePricesDisplayed(catalog)) return null
        val prices = displayedPrices(configuration)
        val price = prices.price() ?: return null
        return detail(price, prices.ecotax(), catalog)
    }

    /** The price detail of the cart: the same lines for the sum of quantity x configuration. */
    @JvmStatic
    fun priceForDetailPopup(items: List<Pair<Int, Configuration>>): String {
        val totals = cartTotals(items)
        val price = totals.price() ?: return ""
        return detail(price, totals.ecotax(), catalogOf(items))
    }

    /** The cart total (quantity x price of each shown configuration), "" when nothing is priced. */
    @JvmStatic
    fun priceForCartTotal(items: List<Pair<Int, Configuration>>): String {
        val price = cartTotals(items).price() ?: return ""
        return format(price, catalogOf(items))
    }

    private fun catalogOf(items: List<Pair<Int, Configuration>>): Catalog? = items.firstOrNull()?.second?.catalog()

    private fun cartTotals(items: List<Pair<Int, Configuration>>): Priceable {
        var price: BigDecimal? = null
        var ecotax: BigDecimal? = null
        var ecomobilier: BigDecimal? = null
        for ((quantity, configuration) in items) {
            if (!arePricesDisplayed(configuration.catalog())) continue
            val prices = displayedPrices(configuration)
            val count = BigDecimal(quantity)
            price = add(price, prices.price()?.multiply(count))
            ecotax = add(ecotax, prices.ecotax()?.multiply(count))
            ecomobilier = add(ecomobilier, prices.ecomobilier()?.multiply(count))
        }
        return PriceValues(price, ecotax, ecomobilier, null, null, null, null, null, null)
    }

    private fun detail(price: BigDecimal, ecotax: BigDecimal?, catalog: Catalog?): String {
        val model = Model.instance()
        val colon = model.text(Strings.COLON)
        val builder = StringBuilder()
        builder.append(model.text(Strings.PRICE_TOTAL_WITH_TAXES)).append(colon).append(format(price, catalog))
        if (ecotax != null && ecotax.signum() != 0) {
            builder.append(model.text(Strings.NEWLINE))
                .append(model.text(Strings.PRICE_ECOTAX)).append(colon).append(format(ecotax, catalog))
        }
        return builder.toString()
    }
}
