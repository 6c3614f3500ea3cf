package asset;

import components.ComponentRegistry;
import ecs.Entity;

/** Keys of components the 2D layer reads off entities. */
public final class ComponentKeys {

    private ComponentKeys() {
    }

    /** The entity's asset loader: its component of the registry. */
    public static final Entity.Key<AssetLoader> ASSET_LOADER = new Entity.Key<>(ComponentRegistry.REGISTRY_KEY);
}
