/*
 * Turns a configuration's part lookups into CatalogCreator calls. Both lookups pass this.fillMode,
 * set at construction, rather than the fillMode argument of the call, so each reader always reads
 * with one mode.
 */
package app.reader

import app.execution.CatalogCreator
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.utils.parts.PartsSource

/** Reads the parts a configuration's targets can take from the catalogue, filled as [fillMode] says. */
class ConfigurationReader(private val fillMode: FillMode) : PartsSource {

    /**
     * Shades the zone instance can take in the configuration.
     */
    override fun getShadesForZoneNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Shade> =
        CatalogCreator.getShadesForZoneNow(configuration, instance, this.fillMode)

    /**
     * Accessories the location instance can take in the configuration.
     */
    override fun getAccessoriesForLocationNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Accessory> =
        CatalogCreator.getAccessoriesForLocationNow(configuration, instance, this.fillMode)

    /**
     * Built once and shared by every caller, so no reader is made per lookup.
     */
    companion object {
        /** Parts read without their options. */
        @JvmField
        val noOptions = ConfigurationReader(FillMode.NO_OPTIONS)
    }
}
