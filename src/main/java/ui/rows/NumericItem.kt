package ui.rows

import android.content.Context
import java.math.BigDecimal

/**
 * A number field. The value is read through [doubleGetter] when the row is built and on refresh,
 * and written through [doubleSetter] once the input is inside [range].
 */
class NumericItem(
    context: Context,
    position: Int,
    val label: String,
    val doubleGetter: (Context) -> Double,
    val doubleSetter: (Context, Double) -> Unit,
    val range: Range
) : SettingRow(SettingRow.RowType.NUMERIC, position) {

    /**
     * Accepted input: at most [decimalDigits] digits after the point and [integerDigits] before it,
     * between [min] and [max] inclusive.
     */
    class Range(
        val decimalDigits: Int,
        val integerDigits: Int,
        val max: BigDecimal,
        val min: BigDecimal
    ) {
        fun contains(value: BigDecimal): Boolean =
            value >= min && value <= max && value.scale() <= decimalDigits &&
                value.precision() - value.scale() <= integerDigits
    }

    var value: Double = doubleGetter(context)
        private set

    override fun refresh(context: Context) {
        value = doubleGetter(context)
    }

    /** Stores [input] when the range accepts it; false leaves the stored value as it was. */
    fun submit(context: Context, input: BigDecimal): Boolean {
        if (!range.contains(input.stripTrailingZeros())) return false
        doubleSetter(context, input.toDouble())
        value = doubleGetter(context)
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false
        if (other !is NumericItem) return false
        return label == other.label && doubleGetter === other.doubleGetter && doubleSetter === other.doubleSetter
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + doubleGetter.hashCode()
        result = 31 * result + doubleSetter.hashCode()
        return result
    }
}
