package app.material;

import collection.ItemList;
import core.DataAsset;
import loading.LoadRequest;
import shading.ShadingModel;

/** A material file: shading models applied to a furniture's parts by tag. */
public class Material extends DataAsset {
    public final ItemList<ShadingModel> materials;

    public Material(LoadRequest<?> request, ItemList<ShadingModel> materials) {
        super(request);
        this.materials = materials;
    }

    @Override
    public void dispose() {
        // The textures belong to the asset manager.
    }
}
