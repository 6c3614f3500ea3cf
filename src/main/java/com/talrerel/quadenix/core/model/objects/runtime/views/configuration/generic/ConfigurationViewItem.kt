package com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic

import java.io.Serializable

/**
 * One row of a configuration's recap or cart entry, showing [content].
 */
abstract class ConfigurationViewItem<T>(val type: ConfigurationViewType, val content: T) : Serializable {
    /** Where the row is shown: the texts differ a little between the cart and the 3D recap. */
    enum class Usage {
        CART,
        RECAP,
    }
}
