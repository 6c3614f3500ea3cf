package app.listeners

import io.reactivex.rxjava3.functions.Consumer

/**
 * Told that the cart's data was loaded: the cart screen lists its items again. Every variant does
 * the same, like the other cart callbacks (see CallbackRunnable).
 */
class CatalogsLoadedConsumer(private val screen: CartController, private val variant: Int) : Consumer<Any> {
    override fun accept(loaded: Any) {
        screen.onRefresh()
    }
}
