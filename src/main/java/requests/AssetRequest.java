package requests;

import resources.Asset;

/** An asset loaded for a model, with the data it loaded as. */
public class AssetRequest {

    public final Asset asset;
    public final Object data;

    public AssetRequest(Asset asset, Object data) {
        this.asset = asset;
        this.data = data;
    }
}
