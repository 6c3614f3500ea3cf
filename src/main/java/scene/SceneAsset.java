package scene;

import com.google.gson.JsonObject;
import core.DataAsset;
import loading.LoadRequest;

/** A scene file loaded as an asset: its id and content. */
public class SceneAsset extends DataAsset {
    public final String id;
    public final JsonObject content;

    public SceneAsset(LoadRequest<?> request, String id, JsonObject content) {
        super(request);
        this.id = id;
        this.content = content;
    }

    @Override
    public void dispose() {
    }
}
