package instance;

import asset.AssetKey;
import com.badlogic.gdx.graphics.g3d.Model;
import loading.LoadRequest;
import models.ModelData;

/** A model built at run time (not read from a file), under its asset key. */
public class LoadedModel extends ModelData {
    public final Model model;
    public final AssetKey key;

    public LoadedModel(Model model, AssetKey key) {
        super(new LoadRequest<>(key.name, null, null, key.assetClass, false), null);
        this.model = model;
        this.key = key;
    }

    @Override
    public void dispose() {
        model.dispose();
    }
}
