package contracts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Category

/** The catalog panel of the visualization screen. */
interface CatalogView {

    fun showCatalog()

    fun hideCatalog()

    fun showFavorites()

    fun onVisualize(configuration: Configuration?, product: Category?)
}
