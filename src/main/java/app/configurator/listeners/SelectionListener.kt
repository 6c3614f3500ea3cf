package app.configurator.listeners

/** Marker of the listeners the configurator keeps in its selection list. */
interface SelectionListener
