/*
 * Holds default BigDecimal values of zero and one hundred.
 */
package app.ui

import java.math.BigDecimal

object DecimalDefaults {
    val ZERO: BigDecimal = BigDecimal.ZERO
    val HUNDRED: BigDecimal = BigDecimal(100)
}
