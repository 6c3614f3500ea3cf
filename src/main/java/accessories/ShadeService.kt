package accessories

import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.quadenix.core.model.objects.server.Shade
import io.reactivex.rxjava3.core.FlowableEmitter
import java.math.BigDecimal

/** The shade searches of the choosers, over the shades layer. */
class ShadeService(private val shades: ViewAnimator) {

    /**
     * Emits the shades of the zone instance passing the search, then completes. The price the
     * chooser shows them against (referencePrice) is not applied here.
     */
    fun applyShadeSearch(
        configuration: Configuration, search: ShadeSearch.ShadeSearchOutput, instance: PartInstance,
        referencePrice: BigDecimal?, fillMode: FillMode, emitter: FlowableEmitter<Shade>,
    ) {
        for (shade in shades.loadShades(configuration, instance, search, fillMode)) {
            if (emitter.isCancelled) return
            emitter.onNext(shade)
        }
        emitter.onComplete()
    }
}
