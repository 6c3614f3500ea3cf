/*
 * Holds shared BigDecimal constants for the package, several of which repeat the same value (zero,
 * ten, one hundred, five hundred, 0.001) under different names.
 */
package app.ui

import java.math.BigDecimal

object DecimalConstants {
    val FIVE_HUNDRED_SCALE = BigDecimal(500)
    val TEN = BigDecimal.TEN
    val HUNDRED_SCALE = BigDecimal(100)
    val FINE_PRECISION = BigDecimal(0.001)
    val HUNDRED = BigDecimal(100)
    val FIVE_HUNDRED = BigDecimal(500)
    val MILLIS_PRECISION = BigDecimal(0.001)
    val ZERO_SCALE = BigDecimal.ZERO
    val TEN_SCALE = BigDecimal.TEN
    val CENT = BigDecimal(0.01)
    val FINE_STEP = BigDecimal(0.001)
    val ZERO = BigDecimal.ZERO
}
