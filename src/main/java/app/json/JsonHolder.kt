package app.json

/** Base of the repositories that read the data of their [target]. */
open class JsonHolder<T>(
    @JvmField val target: T,
)
