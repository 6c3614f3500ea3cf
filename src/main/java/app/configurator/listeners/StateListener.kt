package app.configurator.listeners

/** Marker of the listeners the configurator keeps in its state list. */
interface StateListener
