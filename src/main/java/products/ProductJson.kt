package products

import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import json.JsonBuilder

/** How a product of a send is written for the web cart. */
object ProductJson {
    /** The product's furniture, name, reference, quantity and price. */
    @JvmField
    val MAPPER = JsonBuilder.Mapper<ProjectRecapView> { json, view ->
        val configuration = view.configuration
        json.putNumber("furniture_id", if (configuration.hasFurniture()) configuration.furniture().id() else null)
            .putString("name", configuration.name())
            .putString("reference", configuration.reference())
            .putNumber("quantity", view.quantity)
            .putString("price", ConfigurationPrices.priceAsString(configuration))
    }
}
