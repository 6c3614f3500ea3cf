package ga;

import models.ModelData;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import components.ComponentRegistry;
import definitions.ModelDefinition;
import ecs.Entity;
import ecs.Screen;
import ecs.ServiceLocator;
import meshes.QuadMesh;
import render.shader.HaloShader;
import render3d.Renderer3D;
import render3d.Representation3D;
import resources.Asset;
import vectors.Vector32;

/**
 * The grid shown around the selection while it is moved: a square of the given side lying in its
 * XZ plane, drawn by the halo shader (its HaloSettings say where the halo is centred and how far it
 * reaches).
 */
public class FloorGrid extends SimpleObj {
    private static int count;
    public final float size;

    public FloorGrid(BasicObj parent, float size, Model3D.Orientation orientation, Vector32 position) {
        super(parent);
        this.size = size;
        setOrientation(orientation);
        setPosition(position, false);

        float half = size / 2.0f;
        QuadMesh square = new QuadMesh();
        square.closed = true;
        // Counter-clockwise seen from above, so the face looks up.
        square.positions[0] = new Vector32(-half, 0.0f, -half);
        square.positions[1] = new Vector32(-half, 0.0f, half);
        square.positions[2] = new Vector32(half, 0.0f, half);
        square.positions[3] = new Vector32(half, 0.0f, -half);
        Asset asset = new Asset("FloorGrid_" + (count++), ModelData.class, true);
        ComponentRegistry registry = (ComponentRegistry) ServiceLocator.resolve(ComponentRegistry.REGISTRY_KEY);
        registry.define(asset, new ModelDefinition(asset.name, square).toModelData());

        ServiceLocator.attach(this, new Screen.ComponentType(ComponentRegistry.REGISTRY_KEY));
        ServiceLocator.attach(this, new Renderer3D.EnvironmentKey() {
            @Override
            public Asset createAsset(Entity entity) {
                return asset;
            }
        });
        Representation3D representation = getComponent(Renderer3D.componentId);
        if (representation != null) {
            representation.setSceneOption(new HaloShader.HaloSettings());
        }
    }
}
