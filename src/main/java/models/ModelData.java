package models;

import collection.ItemList;
import core.DataAsset;
import loading.LoadRequest;
import shading.ShadingModel;

/**
 * A model read from one of the maker's model files: its meshes, nodes and animations as libGDX
 * reads them, and its materials as the scene's shading models (whose textures are loaded as
 * dependencies of the model).
 */
public class ModelData extends DataAsset {
    public final com.badlogic.gdx.graphics.g3d.model.data.ModelData data;
    public final ItemList<ShadingModel> materials = new ItemList<>();

    public ModelData(LoadRequest<?> request, com.badlogic.gdx.graphics.g3d.model.data.ModelData data) {
        super(request);
        this.data = data;
    }

    @Override
    public void dispose() {
        // The textures belong to the asset manager, which unloads them with this model.
    }
}
