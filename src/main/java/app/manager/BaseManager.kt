package app.manager

/** Base of the managers the configurator controller owns (projects...). */
abstract class BaseManager
