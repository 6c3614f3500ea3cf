package app.configurator4

/** The subscriptions a screen runs its loading tasks in, by key. */
typealias TaskQueue = DisposableRegistry
