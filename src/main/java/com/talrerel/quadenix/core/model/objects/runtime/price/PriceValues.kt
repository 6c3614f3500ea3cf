/*
 * Holds eight amounts and an eco-furniture code that were already read in one display mode.
 * ConfigurationPrices builds one per part with of(), inside that part's withPriceDisplayMode, and
 * keeps it as the part's view; it also builds one for each total it returns. Because the values
 * are already converted, withPriceDisplayMode here ignores its mode, coefficient and VAT and
 * passes this object to block, so a second conversion changes nothing.
 */
package com.talrerel.quadenix.core.model.objects.runtime.price

import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode
import com.talrerel.quadenix.core.model.enums.prices.TaxMode
import com.talrerel.quadenix.core.model.interfaces.Priceable
import java.io.Serializable
import java.math.BigDecimal

/**
 * Amounts already read in one display mode (a part's or a total's), kept as they are.
 */
class PriceValues(
    private val price: BigDecimal?,
    private val ecotax: BigDecimal?,
    private val ecomobilier: BigDecimal?,
    private val costPrice: BigDecimal?,
    private val startingPrice: BigDecimal?,
    private val startingEcotax: BigDecimal?,
    private val startingEcomobilier: BigDecimal?,
    private val startingPromoPrice: BigDecimal?,
    private val ecomobilierCode: String?,
) : Priceable, Serializable {
    /**
     * Each getter returns the stored value as given, null included; ConfigurationPrices.add skips
     * a null, so a null means "no amount" rather than zero.
     */
    override fun price() = price
    override fun ecotax() = ecotax
    override fun ecomobilier() = ecomobilier
    override fun costPrice() = costPrice
    override fun startingPrice() = startingPrice
    override fun startingEcotax() = startingEcotax
    override fun startingEcomobilier() = startingEcomobilier
    override fun startingPromoPrice() = startingPromoPrice
    override fun ecomobilierCode() = ecomobilierCode

    /** The values are already in a display mode: block gets them unchanged. */
    override fun <T> withPriceDisplayMode(
        taxMode: TaxMode,
        ecotaxMode: PriceDisplayMode,
        ecomobilierMode: PriceDisplayMode,
        coefficient: BigDecimal?,
        vat: BigDecimal?,
        block: (Priceable) -> T,
    ): T = block(this)

    companion object {
        // Reads every amount of the source once, at call time, and keeps what it returned.
        @JvmStatic
        fun of(priceable: Priceable) = PriceValues(
            priceable.price(), priceable.ecotax(), priceable.ecomobilier(), priceable.costPrice(),
            priceable.startingPrice(), priceable.startingEcotax(), priceable.startingEcomobilier(),
            priceable.startingPromoPrice(), priceable.ecomobilierCode(),
        )
    }
}
