/*
 * Gathers the shade candidates for one zone of one modifiable, for processShades. invoke keys the
 * slot by the modifiable's level and parent id, the zone's material ids, and the dressing and zone
 * compatibility. It reuses a cached filtered list, or queries the creator and applies
 * filterShades, then appends a non-empty list to the shared result.
 */
package app.generator

import app.contract.GeneratorContract
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.objects.server.Zone

internal class ProcessShadesAction(
    private val dressingId: Long,
    private val autoMissingShades: MutableMap<PartInstance, Pair2<Zone, List<Shade>>>,
    private val result: MutableList<Pair2<Zone, List<Shade>>>,
    private val localThis: Generator,
    private val contract: GeneratorContract,
    private val configuration: Configuration,
    private val alreadyFiltered: Boolean
) {
    fun invoke(zone: Zone, modifiable: Modifiable) {
        val instance = PartInstance.from(
            null,
            PartInstance.PartLocation(
                modifiable.level(),
                modifiable.idAsParent(),
                PartInstance.PartTarget.from(zone.materialIds())
            ),
            PartInstance.PartCompatibility(
                dressingId,
                zone.id()
            )
        )
        var available =
            autoMissingShades[instance]
        if (available == null) {
            // alreadyFiltered, set on the accessory split path, selects FillMode.NO_OPTIONS
            // instead of FillMode.NOTHING for the query.
            val shadesForZoneNow = contract.creator.getShadesForZoneNow(
                configuration,
                instance,
                if (alreadyFiltered) FillMode.NO_OPTIONS else FillMode.NOTHING
            )
            available = Pair2(
                zone,
                localThis.filterShades(shadesForZoneNow).toMutableList()
            )
            // The pair cached under an instance keeps the zone it was first built with, so later
            // zones with an equal key reuse that zone and its list.
            autoMissingShades[instance] = available
        }
        if (!available.second.isEmpty()) {
            result.add(available)
        }
    }
}
