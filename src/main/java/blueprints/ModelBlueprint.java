package blueprints;

import models.ModelData;

import java.util.Arrays;
import java.util.List;

import components.ComponentRegistry;
import definitions.ModelDefinition;
import ecs.Entity;
import ecs.Screen;
import ecs.ServiceLocator;
import entities.SceneEntity;
import motion.MotionComponentType;
import render3d.Renderer3D;
import resources.Asset;

/**
 * The blueprint of an entity showing a model built in code: the model's data is handed to the
 * scene loader under the definition's id, and the entity gets a transform and a representation of
 * it.
 */
public class ModelBlueprint implements ServiceLocator.Blueprint {

    public final ModelDefinition definition;

    public ModelBlueprint(ModelDefinition definition) {
        this.definition = definition;
    }

    @Override
    public Entity newEntity() {
        return new SceneEntity();
    }

    @Override
    public List<Screen.ComponentType> components() {
        Asset asset = new Asset(definition.id, ModelData.class, true);
        ComponentRegistry registry = (ComponentRegistry) ServiceLocator.resolve(ComponentRegistry.REGISTRY_KEY);
        registry.define(asset, definition.toModelData());
        return Arrays.asList(
                new Screen.ComponentType(MotionComponentType.ID),
                new Screen.ComponentType(ComponentRegistry.REGISTRY_KEY),
                new Renderer3D.EnvironmentKey() {
                    @Override
                    public Asset createAsset(Entity entity) {
                        return asset;
                    }
                });
    }
}
