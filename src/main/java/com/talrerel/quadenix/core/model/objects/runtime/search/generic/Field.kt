package com.talrerel.quadenix.core.model.objects.runtime.search.generic

import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType
import com.talrerel.quadenix.core.model.enums.fields.FieldType
import java.io.Serializable
import java.math.BigDecimal
import java.text.Normalizer
import java.util.Locale

/**
 * A search criterion: a text to look for (CONTAINS) or a range of numbers (MINMAX), with the
 * values the user typed.
 *
 * @param predefined what the field searches on
 */
abstract class Field<PREDEFINED : Enum<*>>(
    val id: Long,
    val type: FieldType,
    val searchType: FieldSearchType,
    val predefined: PREDEFINED,
) : Serializable {
    var textMainValue: String? = null
    var numericMainValue: BigDecimal? = null
    var numericMinValue: BigDecimal? = null
    var numericMaxValue: BigDecimal? = null

    /** Whether the field has a value to search with. */
    val isActivated: Boolean
        get() = searchType.isEnabled &&
            (textMainValue != null || numericMainValue != null || numericMinValue != null || numericMaxValue != null)

    fun reset() {
        textMainValue = null
        numericMainValue = null
        numericMinValue = null
        numericMaxValue = null
    }

    /**
     * Reads the typed texts: one for CONTAINS, min then max for MINMAX. Blank texts and numbers that
     * do not parse give no value; a comma is read as the decimal separator.
     */
    fun saveValue(vararg texts: String) {
        reset()
        val first = texts.getOrNull(0)?.trim()?.takeIf { it.isNotEmpty() }
        when (type) {
            FieldType.TEXT -> textMainValue = first
            FieldType.NUMERIC -> when (searchType) {
                FieldSearchType.MINMAX -> {
                    numericMinValue = parseNumber(first)
                    numericMaxValue = parseNumber(texts.getOrNull(1)?.trim())
                }
                else -> numericMainValue = parseNumber(first)
            }
        }
    }

    /** Whether [value] passes the field; an inactive field lets everything pass. */
    fun matchesText(value: String?): Boolean {
        if (!isActivated) return true
        val searched = textMainValue ?: return true
        return value != null && normalize(value).contains(normalize(searched))
    }

    /**
     * Whether [value] passes the field: between min and max (both included, a missing bound not
     * limiting) for MINMAX, equal for CONTAINS. An inactive field lets everything pass.
     */
    fun matchesNumber(value: BigDecimal?): Boolean {
        if (!isActivated) return true
        if (value == null) return false
        if (searchType == FieldSearchType.MINMAX) {
            numericMinValue?.let { if (value < it) return false }
            numericMaxValue?.let { if (value > it) return false }
            return true
        }
        return numericMainValue?.let { value.compareTo(it) == 0 } ?: true
    }

    fun valueHashCode(): Int =
        listOf(id, textMainValue, numericMainValue?.stripTrailingZeros(), numericMinValue?.stripTrailingZeros(),
            numericMaxValue?.stripTrailingZeros()).hashCode()

    companion object {
        private fun parseNumber(text: String?): BigDecimal? =
            text?.takeIf { it.isNotEmpty() }?.replace(',', '.')?.toBigDecimalOrNull()

        /** Lower case without accents, so "Éte" finds "ete". */
        @JvmStatic
        fun normalize(text: String): String =
            Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)
    }
}
