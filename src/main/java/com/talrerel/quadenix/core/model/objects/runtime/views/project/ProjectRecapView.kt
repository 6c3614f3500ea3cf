package com.talrerel.quadenix.core.model.objects.runtime.views.project

import com.talrerel.quadenix.core.model.interfaces.Priceable
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.quadenix.core.model.objects.server.BasePart
import java.io.Serializable
import java.math.BigDecimal

/**
 * A configuration of a project as listed in the cart, the recap and the quotes, with its quantity.
 */
class ProjectRecapView @JvmOverloads constructor(
    val configuration: Configuration,
    private val project: Project,
    quantity: Int = 1,
) : Serializable {

    /** Where the view stands among the views of its project, for the list's drawing. */
    enum class ProjectRecapItemPosition {
        /** The only view of its project */
        ALONE,

        /** A view followed by another of the same project */
        MIDDLE,

        /** The last view of its project */
        BOTTOM,
    }

    private var count: Int = quantity.coerceAtLeast(1)
    private var position: ProjectRecapItemPosition = ProjectRecapItemPosition.ALONE

    val quantity: Int
        get() = count

    /** The id of the configuration. */
    val id: Long
        get() = configuration.id()

    /** Sets the quantity, at least 1. */
    fun setQuantity(quantity: Int) {
        count = quantity.coerceAtLeast(1)
    }

    fun project(): Project = project

    /**
     * The rows of the entry: the furniture with its variants, then the accessories and the shades
     * shown in the recap, each kind under its header, a part used several times once with its count.
     */
    val items: List<ConfigurationViewItem<*>>
        get() {
            val rows = ArrayList<ConfigurationViewItem<*>>()
            val furniture = configuration.furniture()
            val variants = furniture?.variants().orEmpty().sorted()
            rows.add(ConfigurationViewFurniture(configuration, variants, variants.firstOrNull { it.id() == furniture?.id() }))
            val accessories = parts(ConfigurationViewType.ACCESSORY, configuration.accessories().values)
            if (accessories.isNotEmpty()) {
                rows.add(ConfigurationViewAccessoryHeader(configuration, accessories))
                rows.addAll(accessories)
            }
            val shades = parts(ConfigurationViewType.SHADE, configuration.shades().values)
            if (shades.isNotEmpty()) {
                rows.add(ConfigurationViewShadeHeader(configuration, shades))
                rows.addAll(shades)
            }
            return rows
        }

    private fun parts(type: ConfigurationViewType, parts: Collection<BasePart<*, *>>): List<ConfigurationViewPart> {
        val pricesShown = ConfigurationPrices.arePricesDisplayed(configuration.catalog())
        return parts.filter { it.isVisibleInRecap() }.groupBy { it.id() }.values.map { same ->
            ConfigurationViewPart(type, same.first(), configuration, same.size, if (pricesShown) same.first().price() else null)
        }
    }

    fun mainPhoto(): String? = configuration.mainPhoto()

    fun projectPosition(): ProjectRecapItemPosition = position

    fun setProjectPosition(position: ProjectRecapItemPosition) {
        this.position = position
    }

    companion object {
        /** The price a priceable shows in the recap: a configuration's shown total, else its price. */
        @JvmStatic
        fun recapPrice(priceable: Priceable): BigDecimal? =
            if (priceable is Configuration) ConfigurationPrices.displayedPrices(priceable).price() else priceable.price()

        /** A configuration of a project, once. */
        @JvmStatic
        fun classicUsage(configuration: Configuration, project: Project): ProjectRecapView =
            ProjectRecapView(configuration, project, 1)

        /** Whether every view's configuration shows a price (needed to send a quote). */
        @JvmStatic
        fun checkPriceAvailability(views: List<ProjectRecapView>): Boolean =
            checkConfigurationsPriceAvailability(views.map { it.configuration })

        @JvmStatic
        fun checkConfigurationsPriceAvailability(configurations: List<Configuration>): Boolean =
            configurations.isNotEmpty() && configurations.all { ConfigurationPrices.priceAsString(it) != null }

        /** The photo of the project when all the views are of one project, else null. */
        @JvmStatic
        fun extractSingleProjectPhoto(views: List<ProjectRecapView>): String? {
            val project = views.firstOrNull()?.project ?: return null
            if (views.any { it.project !== project }) return null
            return project.mainPhoto()
        }
    }
}
