package com.talrerel.quadenix.android.interfaces.controllers.catalog

import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.enums.furniture.ParametricType
import java.io.Serializable
import java.math.BigDecimal

/**
 * The parametric steps of the catalog (dimensions, then item count): they report the item chosen
 * or the end of the steps, and keep the values entered.
 */
interface ParametricData {
    fun onItemSelected(origin: CatalogItem)
    fun onItemEndAction(origin: CatalogItem)
    fun data(): ParametricValues

    /** An option that can be ticked in a parametric step. */
    interface Option : Serializable

    /** One of exclusive values offered in a parametric step. */
    interface Choice : Serializable

    /**
     * The values entered in the parametric steps: the dimensions, the counts, and the options and
     * choices picked.
     */
    class ParametricValues : Serializable {
        enum class Dimension { WIDTH, HEIGHT, DEPTH }

        enum class IntegerValue { ITEM_COUNT, ITEM_WIDTH }

        /** The names some steps give the integer values. */
        typealias Key = IntegerValue

        val bigDecimals = HashMap<Dimension, BigDecimal>()
        val integers = HashMap<IntegerValue, Int>()
        val options = HashSet<Option>()
        val choices = HashSet<Choice>()

        /** Whether the values were entered after a furniture was chosen. */
        var isPostFurnitureData = false
        var parametricType: ParametricType? = null

        /** Whether the steps started from a catalog item (a furniture or configuration). */
        var hasCatalogItem = false

        operator fun get(dimension: Dimension): BigDecimal? = bigDecimals[dimension]
        operator fun set(dimension: Dimension, value: BigDecimal) {
            bigDecimals[dimension] = value
        }

        operator fun get(key: IntegerValue): Int? = integers[key]
        /** A null value clears the key. */
        operator fun set(key: IntegerValue, value: Int?) {
            if (value == null) integers.remove(key) else integers[key] = value
        }

        fun bigDecimal(dimension: Dimension): BigDecimal? = bigDecimals[dimension]
        fun integer(key: IntegerValue): Int? = integers[key]

        /**
         * All three dimensions and the item count are there; the item width too for an
         * OPTISSIME furniture.
         */
        fun isSufficient(): Boolean =
            Dimension.values().all { it in bigDecimals } && IntegerValue.ITEM_COUNT in integers &&
                (parametricType != ParametricType.OPTIMUM_OPTISSIME || IntegerValue.ITEM_WIDTH in integers)

        /** Keeps only the given options ticked, and gives them. */
        fun selectOptions(vararg selected: Option): Set<Option> {
            options.clear()
            options.addAll(selected)
            return options
        }

        fun selectChoices(vararg selected: Choice): Set<Choice> {
            choices.clear()
            choices.addAll(selected)
            return choices
        }

        fun clear() {
            bigDecimals.clear()
            integers.clear()
            options.clear()
            choices.clear()
            isPostFurnitureData = false
            parametricType = null
        }
    }
}
