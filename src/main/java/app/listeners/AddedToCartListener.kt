package app.listeners

/**
 * A furniture was added to the cart: MultiTaskRunnable's case 2 (first: the message view, second:
 * the activity) says so, with a "Display cart" action opening the cart.
 */
typealias AddedToCartListener = MultiTaskRunnable
