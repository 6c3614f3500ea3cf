package lookup;

import com.badlogic.gdx.assets.AssetManager;

import processing.DataProcessor;

/** Finds the assets an asset depends on among those an AssetManager has loaded. */
public class ManagerAssetLookup implements DataProcessor.AssetLookup {
    public final AssetManager manager;

    public ManagerAssetLookup(AssetManager manager) {
        this.manager = manager;
    }

    @Override
    public <T> T get(String name, Class<T> type) {
        return manager.isLoaded(name, type) ? manager.get(name, type) : null;
    }
}
