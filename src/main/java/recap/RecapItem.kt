package recap

import app.recap.RecapContent
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType

/** Turns the rows of a recap into the cells of a recap list. */
object RecapItem {

    private val HEADERS = setOf(
        ConfigurationViewType.FURNITURE,
        ConfigurationViewType.ACCESSORY_HEADER,
        ConfigurationViewType.SHADE_HEADER,
    )

    /** One cell per row, in order; the header rows are kept only with [withHeaders]. */
    @JvmStatic
    fun flatten(items: List<ConfigurationViewItem<*>>, withHeaders: Boolean): List<RecapContent> =
        items.filter { withHeaders || it.type !in HEADERS }
            .map { RecapContent(RecapContent.ContentType.CART_ITEM, it) }
}
