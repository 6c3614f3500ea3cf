package components;

import com.badlogic.gdx.assets.AssetManager;

import assets.Assets;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

/**
 * The system holding the scene's asset loaders; each entity's component of it makes the models
 * and asset requests the entity uses.
 */
public class ComponentRegistry extends Screen {

    public static final int REGISTRY_KEY = ServiceLocator.register(parent -> new ComponentRegistry());

    /** Loads the models of the scene. */
    public final Assets.AssetLoader sceneLoader;
    /** Loads the lighting environments and textures. */
    public final Assets.AssetKey environmentLoaderKey;

    public ComponentRegistry() {
        AssetManager manager = new AssetManager();
        // The lighting environment, its cube maps and its lookup texture have the scene's loaders.
        manager.setLoader(lighting.Environment.class, app.measure.AssetHandler.NEW_LOADER_FACTORY.createLoader(manager.getFileHandleResolver(), false));
        manager.setLoader(textures.TextureAsset.Cubemap.class, app.measure.ModelHandler.DATA_LOADER_FACTORY.createLoader(manager.getFileHandleResolver(), false));
        manager.setLoader(textures.TextureAsset.class, app.measure.AssetHandler.NAMED_LOADER_FACTORY.createLoader(manager.getFileHandleResolver(), false));
        // Models and material files are downloaded files, read from their path.
        com.badlogic.gdx.assets.loaders.FileHandleResolver files = new com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver();
        manager.setLoader(models.ModelData.class, app.measure.AssetHandler.MODEL_LOADER_FACTORY.createLoader(files, false));
        manager.setLoader(app.material.Material.class, app.measure.AssetHandler.MATERIAL_LOADER_FACTORY.createLoader(files, false));
        sceneLoader = new Assets.ManagerLoader(manager);
        environmentLoaderKey = new Assets.ManagerLoader(manager);
    }

    /** Hands a model made in code to the scene loader, which then loads it under the asset's name. */
    public void define(resources.Asset asset, com.badlogic.gdx.graphics.g3d.model.data.ModelData data) {
        ((Assets.ManagerLoader) sceneLoader).define(asset, new models.ModelData(null, data));
    }

    @Override
    public int getComponentId() {
        return REGISTRY_KEY;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new ComponentManager(this);
    }
}
