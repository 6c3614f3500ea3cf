package components;

import java.util.HashMap;
import java.util.Map;

import assets.Assets;
import models.ModelData;
import ecs.ScreenEvent;
import requests.AssetRequest;
import resources.Asset;
import scene.Pickable2;

/**
 * An entity's access to the asset loaders: it loads what the entity's models use and remembers
 * what it made for each asset.
 */
public class ComponentManager implements ScreenEvent, asset.AssetLoader {

    public final ComponentRegistry registry;
    public final Map<Asset, Object> bindings = new HashMap<>();

    public ComponentManager(ComponentRegistry registry) {
        this.registry = registry;
    }

    /** Loads the asset and makes a model or an asset request from it. */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> type, Asset asset) {
        Assets.AssetLoader loader = asset.primary ? registry.sceneLoader : registry.environmentLoaderKey;
        Object data = loader.load(asset);
        Object made;
        if (type == Pickable2.class) {
            made = new Pickable2(asset, ((ModelData) data).data);
        } else if (type == AssetRequest.class) {
            made = new AssetRequest(asset, data);
        } else {
            throw new Assets.AssetException("Nothing of type " + type.getSimpleName() + " is made from assets", null);
        }
        bindings.put(asset, made);
        return (T) made;
    }

    /**
     * Loads the asset as the type; a texture asked for as a region is wrapped in one. Throws
     * LoadException when it loads as something else.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T load(Class<T> type, Asset asset) {
        Assets.AssetLoader loader = asset.primary ? registry.sceneLoader : registry.environmentLoaderKey;
        Object data = loader.load(asset);
        if (type.isInstance(data)) {
            return (T) data;
        }
        if (type == texture.TextureRegion.class && data instanceof com.badlogic.gdx.graphics.Texture) {
            return (T) new texture.TextureRegion((com.badlogic.gdx.graphics.Texture) data);
        }
        throw new reader.AssetReader.LoadException("The asset " + asset.name + " is not a " + type.getSimpleName(), null);
    }

    @Override
    public int getComponentId() {
        return ComponentRegistry.REGISTRY_KEY;
    }

    @Override
    public void dispose() {
        bindings.clear();
    }
}
