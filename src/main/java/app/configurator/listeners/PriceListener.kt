package app.configurator.listeners

/** Marker of the listeners the configurator keeps in its price list. */
interface PriceListener
