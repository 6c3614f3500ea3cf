package app.recap

import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import java.io.Serializable

/**
 * A cell of a recap list: a part of the cart's configuration (viewItem), or the empty cell shown
 * when there is none.
 */
class RecapContent(val contentType: ContentType, val viewItem: ConfigurationViewItem<*>?) : Serializable {

    enum class ContentType {
        CART_ITEM,
        EMPTY
    }

    val type: ContentType
        get() = contentType
}
