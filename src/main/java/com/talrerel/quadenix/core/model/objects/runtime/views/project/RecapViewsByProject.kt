package com.talrerel.quadenix.core.model.objects.runtime.views.project

import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import java.io.Serializable
import java.math.BigDecimal

/**
 * The recap views of one project, in order. Each view gets its position in the group.
 */
class RecapViewsByProject(private val project: Project, private val items: List<ProjectRecapView>) : Serializable {
    init {
        items.forEachIndexed { index, view ->
            view.setProjectPosition(
                when {
                    items.size == 1 -> ProjectRecapView.ProjectRecapItemPosition.ALONE
                    index == items.lastIndex -> ProjectRecapView.ProjectRecapItemPosition.BOTTOM
                    else -> ProjectRecapView.ProjectRecapItemPosition.MIDDLE
                }
            )
        }
    }

    fun project(): Project = project

    fun items(): List<ProjectRecapView> = items

    fun hasMultipleItems(): Boolean = items.size > 1

    /** The number of products: the sum of the views' quantities. */
    fun productCount(): Int = items.sumOf { it.quantity }

    /** The total of quantity x shown price of the views, or null when one of them shows no price. */
    fun productsPriceAsString(): String? {
        var total = BigDecimal.ZERO
        for (view in items) {
            if (ConfigurationPrices.priceAsString(view.configuration) == null) return null
            val price = ConfigurationPrices.displayedPrices(view.configuration).price() ?: return null
            total = total.add(price.multiply(BigDecimal(view.quantity)))
        }
        return ConfigurationPrices.format(total, items.firstOrNull()?.configuration?.catalog())
    }
}
