package app.modules

/**
 * The engine's modules by key. A module registers itself when the engine creates it; the
 * configurator reads its outputs through the registry.
 */
object ModuleRegistry {
    private val modules = HashMap<String, Any>()

    @Synchronized
    fun register(key: String, module: Any) {
        modules[key] = module
    }

    @Synchronized
    fun find(key: String): Any? = modules[key]

    /** The module registered under [key]; IllegalStateException when there is none. */
    fun get(key: String): Any = find(key) ?: throw IllegalStateException("No module registered under $key")
}
