package app.cart

import app.datalayer.DataLayerRegistry
import config.CartConfiguration

/** The cart as the share modes see it. */
interface CartService {
    /** The items and their changes. */
    val store: CartStore

    /**
     * The web cart of the current catalogue (share mode WEBVIEW_JS_CART), or null when the catalogue
     * has none: no current catalogue, or no cart address.
     */
    fun getCurrentCart(): CartConfiguration?
}

class CartServiceImpl(
    override val store: CartStore = CartStore(),
) : CartService {

    override fun getCurrentCart(): CartConfiguration? {
        val url = DataLayerRegistry.getInstance().getCurrentCatalog(false)?.cartUrl()
        return if (url.isNullOrBlank()) null else CartConfiguration(url)
    }
}
