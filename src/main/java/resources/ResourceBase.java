package resources;

import com.badlogic.gdx.assets.AssetManager;

import assets.Assets;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

/** The system giving entities the resource component their overlays load textures through. */
public class ResourceBase extends Screen {

    public static final int TYPE = ServiceLocator.register(parent -> new ResourceBase());

    private Assets.ManagerLoader loader;

    @Override
    public int getComponentId() {
        return TYPE;
    }

    /** One asset manager for all the entities, made on first use. */
    synchronized Assets.ManagerLoader loader() {
        if (loader == null) {
            loader = new Assets.ManagerLoader(new AssetManager());
        }
        return loader;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new ResourceComponent(this);
    }
}
