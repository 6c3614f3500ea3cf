package asset;

import resources.Asset;

/** Loads the assets an entity's 2D elements show. */
public interface AssetLoader {

    <T> T load(Class<T> type, Asset asset);
}
