package com.talrerel.quadenix.core.model.objects.runtime.configuration

import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Theme
import java.io.Serializable

/**
 * The theme (a set of parts chosen together) applied to a configuration, and the parts applied on
 * it since. Applying a part by hand keeps the theme as the last one fully loaded.
 */
class ThemeInstance : Serializable {
    private var theme: Theme? = null
    private val appliedParts = LinkedHashMap<PartInstance, BasePart<*, *>>()

    /** The last theme loaded with [loadFrom], or null when none was. */
    fun lastFullyLoadedTheme(): Theme? = theme

    /** Loads [theme], forgetting the parts applied on the previous one. */
    fun loadFrom(theme: Theme?) {
        this.theme = theme
        appliedParts.clear()
    }

    /** Records [part] as applied on its instance, over the theme's part. */
    fun applyPart(part: BasePart<*, *>) {
        appliedParts[part.relationship()] = part
    }

    fun appliedParts(): Map<PartInstance, BasePart<*, *>> = appliedParts

    fun copyIn(other: ThemeInstance) {
        theme = other.theme
        appliedParts.clear()
        appliedParts.putAll(other.appliedParts)
    }
}
