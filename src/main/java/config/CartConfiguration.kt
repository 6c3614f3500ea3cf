package config

/**
 * The cart settings of the current catalog: the address of its web cart, if it has one.
 */
class CartConfiguration(val cartUrl: String?)
