package app.placement;

import com.badlogic.gdx.assets.AssetManager;

import app.texture.TextureHandle;
import app.texture.TextureSource;
import ecs.ScreenEvent;

/** An entity's access to anchor files: it loads the asset a handle names as the type asked for. */
public class PlacementComponent implements ScreenEvent {

    private final PlacementComponents system;

    public PlacementComponent(PlacementComponents system) {
        this.system = system;
    }

    /**
     * The asset of the handle, loaded once and then shared. A source carrying its content is read
     * from that content instead of a file.
     */
    public <T> T resolve(Class<T> type, TextureHandle handle) {
        if (handle instanceof TextureSource && ((TextureSource<?, ?>) handle).content != null) {
            synchronized (system.contents) {
                system.contents.put(handle.name, ((TextureSource<?, ?>) handle).content.toString());
            }
        }
        final AssetManager manager = system.manager();
        if (!manager.isLoaded(handle.name, type)) {
            manager.load(handle.name, type);
            manager.finishLoadingAsset(handle.name);
        }
        return manager.get(handle.name, type);
    }

    @Override
    public int getComponentId() {
        return PlacementComponents.ID;
    }

    @Override
    public void dispose() {
    }
}
