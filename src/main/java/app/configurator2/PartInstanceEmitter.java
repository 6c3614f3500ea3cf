/*
 * Feeds a Flowable with one PartsSelection per zone, each wrapping a new PartInstance placed by
 * the chooser info and tied to the configuration id and zone id. Items carry a running index from
 * zero, so three zones give indices 0, 1 and 2 in list order. Cancellation is checked before each
 * zone and before completing, and a cancelled emitter gets neither further items nor onComplete.
 * Any exception ends the stream with onError, after whatever items were already sent.
 */
package app.configurator2;

import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.server.Zone;
import parts.PartCategory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PartInstanceEmitter
implements io.reactivex.rxjava3.core.FlowableOnSubscribe {
    public final Configuration configuration;
    public final long configurationId;
    public final ChooserScreen.ChooserInfo info;
    /**
     * Looked up by the zone id boxed as Long, so keys must be Long values for a shade zone to find
     * its targets.
     */
    public final Map partTargetsByZone;
    public final List zones;

    public PartInstanceEmitter(List list, ChooserScreen.ChooserInfo chooserInfo, Map map, long id, Configuration configuration) {
        this.zones = list;
        this.info = chooserInfo;
        this.partTargetsByZone = map;
        this.configurationId = id;
        this.configuration = configuration;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.FlowableEmitter emitter) {
        List zones = this.zones;
        ChooserScreen.ChooserInfo info = this.info;
        Map partTargetsByZone = this.partTargetsByZone;
        long configurationId = this.configurationId;
        Configuration configuration = this.configuration;
        // Any exception thrown in this block, including the null check of the zones, goes to the emitter's d
        // instead of propagating.
        try {
            java.util.Objects.requireNonNull(zones);
            Iterator iterator = zones.iterator();
            long index = 0L;
            while (iterator.hasNext()) {
                Zone zone = (Zone) iterator.next();
                io.reactivex.rxjava3.core.FlowableEmitter baseEmitter = emitter;
                if (baseEmitter.isCancelled()) {
                    break;
                }
                // Shades use the targets stored for the zone, other parts the zone's materials
                List targets = info.partKind == PartCategory.Kind.SHADE ? (List) partTargetsByZone.get(Long.valueOf(zone.id()))
                        : PartInstance.PartTarget.from(zone.materialIds());
                PartInstance instance = PartInstance.from(null, new PartInstance.PartLocation(info.locationType, info.parentId, targets),
                        new PartInstance.PartCompatibility(configurationId, zone.id()));
                ChooserScreen.PartsSelection.Companion factory = ChooserScreen.PartsSelection.Companion;
                long nextIndex = 1L + index;
                // The several flag is true only when the chooser info holds two or more
                // configurations, and it is the same for every item.
                int size = info.configurations.size();
                boolean several = true;
                if (size <= 1) {
                    several = false;
                }
                baseEmitter.onNext(factory.create(index, instance, configuration, zone, several));
                index = nextIndex;
            }
            io.reactivex.rxjava3.core.FlowableEmitter baseEmitter = emitter;
            // A stream cancelled during the last onNext is not completed.
            if (!baseEmitter.isCancelled()) {
                baseEmitter.onComplete();
            }
            return;
        } catch (Exception exception) {
            emitter.onError(exception);
        }
    }
}
