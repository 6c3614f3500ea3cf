package zones;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

/** The system giving a model the places of its zones. */
public class ZoneComponentType extends Screen {

    public static final int ID = ServiceLocator.register(parent -> new ZoneComponentType());

    @Override
    public int getComponentId() {
        return ID;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new ZoneComponent(((ZoneRequest) query).zones);
    }

    /** Asks for a zone component holding these places. */
    public static class ZoneRequest extends Screen.ComponentType {
        public final ZoneComponent.Zones zones;

        public ZoneRequest(ZoneComponent.Zones zones) {
            super(ID);
            this.zones = zones;
        }
    }
}
