/*
 * Holds a settings slider's bounds, step and current value; the value is read from reader when the
 * row is built and again on each refresh, and user changes go to onChange through onValueSet.
 */
package ui.rows

import android.content.Context

/**
 * A slider from [min] to [max] moved by [step]; the value is read through [reader] and every new
 * value goes to [onChange].
 */
class SliderItem(
    context: Context,
    position: Int,
    val label: String,
    @JvmField val min: Double,
    @JvmField val max: Double,
    stepSize: Double,
    val stepSizeDecimalDigits: Int,
    private val reader: (Context) -> Double,
    sliderListener: (SliderItem, Double) -> Unit
) : SettingRow(SettingRow.RowType.SLIDER, position) {

    @JvmField
    val step: Double = stepSize

    @JvmField
    val onChange: (SliderItem, Double) -> Unit = sliderListener

    /**
     * Public and writable, so Java callers may set it directly; the next refresh overwrites it
     * with the reader's value.
     */
    @JvmField
    var value: Double = reader(context)

    override fun refresh(context: Context) {
        value = reader(context)
    }

    fun onValueSet(item: SliderItem, newValue: Double) = onChange(item, newValue)

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false
        if (other !is SliderItem) return false
        // Reader and listener compare by identity, so equal rows must share the same function
        // objects; min, max and step play no part.
        return label == other.label && reader === other.reader && onChange === other.onChange
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + reader.hashCode()
        result = 31 * result + onChange.hashCode()
        return result
    }
}
