package assets;

import com.badlogic.gdx.assets.AssetManager;

import resources.Asset;

/** Loading the scene's assets. */
public final class Assets {

    private Assets() {
    }

    /** An asset could not be loaded. */
    public static class AssetException extends RuntimeException {
        public AssetException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Loads assets and frees them. */
    public interface AssetLoader {
        Object load(Asset asset);

        void unload(Asset asset);
    }

    /** A loader the renderer keeps as the key to its environment assets. */
    public interface AssetKey extends AssetLoader {
    }

    /** A loader over a libGDX asset manager: each load waits until the asset is there. */
    public static class ManagerLoader implements AssetKey {
        public final AssetManager manager;
        private final java.util.Map<String, Object> defined = new java.util.HashMap<>();

        public ManagerLoader(AssetManager manager) {
            this.manager = manager;
        }

        /** Data made in code, loaded under the asset's name instead of a file. */
        public void define(Asset asset, Object data) {
            defined.put(asset.name, data);
        }

        @Override
        public Object load(Asset asset) {
            Object data = defined.get(asset.name);
            if (data != null) {
                return data;
            }
            try {
                if (!manager.isLoaded(asset.name, asset.assetClass)) {
                    manager.load(asset.name, asset.assetClass);
                    manager.finishLoadingAsset(asset.name);
                }
                return manager.get(asset.name, asset.assetClass);
            } catch (RuntimeException e) {
                throw new AssetException("The asset " + asset.name + " could not be loaded", e);
            }
        }

        @Override
        public void unload(Asset asset) {
            if (defined.remove(asset.name) != null) {
                return;
            }
            if (manager.isLoaded(asset.name, asset.assetClass)) {
                manager.unload(asset.name);
            }
        }
    }
}
