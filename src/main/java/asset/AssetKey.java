package asset;

import resources.Asset;

/** The key an asset made at run time is registered under. */
public class AssetKey extends Asset {
    public AssetKey(String name, Class<?> assetClass, boolean primary) {
        super(name, assetClass, primary);
    }
}
