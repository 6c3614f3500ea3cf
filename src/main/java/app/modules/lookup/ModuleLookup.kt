package app.modules.lookup

import app.modules.ModuleRegistry

/** Looks a module up without requiring it: null when the engine has not created it. */
object ModuleLookup {
    fun find(key: String): Any? = ModuleRegistry.find(key)
}
