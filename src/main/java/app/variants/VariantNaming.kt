package app.variants

import com.talrerel.quadenix.core.model.objects.runtime.Configuration

/** Names a generated possibility of a furniture by the parts it holds. */
object VariantNaming {
    /**
     * The internal references of the configuration's accessories (by level), then of its shades,
     * joined by "_"; null for a configuration without parts.
     */
    @JvmStatic
    fun nameFor(configuration: Configuration): String? {
        val accessories = configuration.accessories().values
            .sortedWith(compareBy({ it.level() }, { it.relationship().compatibility().locationId }))
            .map { it.internalReference() }
        val shades = configuration.shades().values
            .sortedWith(compareBy({ it.relationship().location().level }, { it.relationship().compatibility().locationId }))
            .map { it.internalReference() }
        return (accessories + shades).filterNotNull().takeIf { it.isNotEmpty() }?.joinToString("_")
    }
}
