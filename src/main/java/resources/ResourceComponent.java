package resources;

import assets.AssetRef;
import ecs.ScreenEvent;

/** Loads the files an entity's overlays draw; each is read once and then shared. */
public class ResourceComponent implements ScreenEvent {

    private final ResourceBase system;

    public ResourceComponent(ResourceBase system) {
        this.system = system;
    }

    public <T> T load(Class<T> type, AssetRef ref) {
        return type.cast(system.loader().load(new Asset(ref.path, type, true)));
    }

    @Override
    public int getComponentId() {
        return ResourceBase.TYPE;
    }

    @Override
    public void dispose() {
    }
}
