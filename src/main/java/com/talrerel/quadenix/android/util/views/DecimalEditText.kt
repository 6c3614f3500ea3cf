package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.graphics.Rect
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Edit text for decimal numbers. Typing is limited to digits and one decimal separator ("." or
 * ","), with at most maxIntegerDigits digits before it and maxDecimals after it. When the field
 * loses focus its value is brought within [minValue, maxValue]; an empty or unreadable value
 * becomes the default value (minValue, or 0 without one), or stays empty when default values are
 * off.
 */
class DecimalEditText : TalrerelEditText {
    private var maxDecimals = Int.MAX_VALUE
    private var maxIntegerDigits = Int.MAX_VALUE
    private var maxValue: BigDecimal? = null
    private var minValue: BigDecimal? = null
    private var useDefaultValue = true

    constructor(context: Context) : super(context) {
        filters = arrayOf<InputFilter>(DecimalInputFilter())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        filters = arrayOf<InputFilter>(DecimalInputFilter())
    }

    fun setUseDefaultValue(useDefault: Boolean) {
        useDefaultValue = useDefault
    }

    /**
     * For example (2, 6, 100000, 0) takes 0 to 100000 with up to 2 decimals: "1234567" can't be
     * typed, and "150000" becomes "100000" on focus loss.
     */
    fun setConstraints(maxDecimals: Int, maxIntegerDigits: Int, maxValue: BigDecimal?, minValue: BigDecimal?) {
        this.maxDecimals = maxDecimals
        this.maxIntegerDigits = maxIntegerDigits
        this.maxValue = maxValue
        this.minValue = minValue
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Normalized before the base class reports the text on focus loss.
        if (!focused) {
            normalize()
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    private fun normalize() {
        val value = parse(text?.toString() ?: "")
        val max = maxValue
        val min = minValue
        val result = when {
            value == null -> if (useDefaultValue) min ?: BigDecimal.ZERO else null
            max != null && value > max -> max
            min != null && value < min -> min
            else -> value
        }
        val newText = result?.let { format(it) } ?: ""
        if (newText != text?.toString()) {
            setText(newText)
        }
    }

    private fun format(value: BigDecimal): String {
        var scaled = value.stripTrailingZeros()
        if (scaled.scale() > maxDecimals) {
            scaled = scaled.setScale(maxDecimals, RoundingMode.HALF_UP)
        }
        return scaled.toPlainString()
    }

    private fun parse(text: String): BigDecimal? {
        val normalized = text.trim().replace(',', '.')
        return try {
            BigDecimal(normalized)
        } catch (e: NumberFormatException) {
            null
        }
    }

    /** Rejects an edit whose result would not be a number within the digit limits. */
    private inner class DecimalInputFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val result = dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            val separator = result.indexOfFirst { it == '.' || it == ',' }
            val integerPart = if (separator < 0) result else result.substring(0, separator)
            val decimalPart = if (separator < 0) "" else result.substring(separator + 1)
            val valid = integerPart.all { it.isDigit() } && decimalPart.all { it.isDigit() } &&
                integerPart.length <= maxIntegerDigits && decimalPart.length <= maxDecimals
            // null keeps the edit; "" drops what was typed.
            return if (valid) null else ""
        }
    }
}
