package app.configurator2

/** The repository the shade searches go through. */
typealias ShadeSearchRepository = ShadeRepository
