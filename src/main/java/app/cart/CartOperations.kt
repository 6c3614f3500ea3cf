package app.cart

/** What the cart's helper offers the screens: loading the recaps of the cart's configurations. */
interface CartOperations
