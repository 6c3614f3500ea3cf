package zones;

import java.util.HashMap;
import java.util.Map;

import collection.ItemList;
import ecs.ScreenEvent;
import vectors.Vector32;

/** Where the zones of a model are: for each zone id, the positions a point for it can take. */
public class ZoneComponent implements ScreenEvent {

    /** Positions by zone id. */
    public static class Zones {
        private final Map<String, ItemList<Vector32>> positions = new HashMap<>();

        public void add(String zoneId, Vector32 position) {
            positions.computeIfAbsent(zoneId, id -> new ItemList<>(4)).add(position);
        }

        public ItemList<String> ids() {
            return new ItemList<>(positions.keySet());
        }

        public ItemList<Vector32> positionsOf(String zoneId) {
            ItemList<Vector32> found = positions.get(zoneId);
            return found != null ? found : new ItemList<>(0);
        }
    }

    public final Zones zones;

    public ZoneComponent(Zones zones) {
        this.zones = zones;
    }

    @Override
    public int getComponentId() {
        return ZoneComponentType.ID;
    }

    @Override
    public void dispose() {
    }
}
