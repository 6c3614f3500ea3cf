package app.configurator

/** A view that shows the configurator's errors. */
typealias ErrorView = reporting.ErrorReporter
