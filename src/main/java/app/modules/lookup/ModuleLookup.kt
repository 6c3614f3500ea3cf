package app.modules.lookup

import app.modules.ModuleRegistry

/** Looks a module up without requiring it: null for an unknown key. */
object ModuleLookup {
    fun find(key: String): Any? = ModuleRegistry.find(key)
}
