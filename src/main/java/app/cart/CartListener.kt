package app.cart

/** What the cart list (CartAdapter) tells its screen: the screen's cart actions. */
typealias CartListener = actions.CartActions
