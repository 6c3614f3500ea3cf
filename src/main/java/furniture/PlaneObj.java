package furniture;

import models.ModelData;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import color.RgbaColor;
import components.ComponentRegistry;
import definitions.ModelDefinition;
import ecs.Entity;
import ecs.Screen;
import ecs.ServiceLocator;
import meshes.QuadMesh;
import render3d.Renderer3D;
import resources.Asset;
import vectors.Vector32;

/**
 * A flat rectangle of one colour under a parent: width across and depth along its plane, which
 * faces the normal, centred on the position (as the hidden floor of a flooring model).
 */
public class PlaneObj extends SimpleObj {
    private static int count;

    public PlaneObj(BasicObj parent, Vector32 normal, Vector32 position, float width, float depth, RgbaColor color, String name) {
        super(parent);
        setName(name);
        setPosition(position, false);

        Vector3 up = new Vector3(normal).nor();
        Vector3 across = new Vector3(up).crs(Math.abs(up.z) < 0.99f ? Vector3.Z : Vector3.X).nor().scl(width / 2.0f);
        Vector3 along = new Vector3(across).crs(up).nor().scl(depth / 2.0f);
        QuadMesh quad = new QuadMesh();
        quad.closed = true;
        // Counter-clockwise seen from the side the normal points to, so the face looks that way.
        quad.positions[0] = new Vector32(new Vector3().sub(across).sub(along));
        quad.positions[1] = new Vector32(new Vector3().sub(across).add(along));
        quad.positions[2] = new Vector32(new Vector3(across).add(along));
        quad.positions[3] = new Vector32(new Vector3(across).sub(along));
        for (int i = 0; i < 4; i++) {
            quad.colors[i] = color;
        }
        Asset asset = new Asset("PlaneObj_" + (count++), ModelData.class, true);
        ComponentRegistry registry = (ComponentRegistry) ServiceLocator.resolve(ComponentRegistry.REGISTRY_KEY);
        registry.define(asset, new ModelDefinition(asset.name, quad).toModelData());

        ServiceLocator.attach(this, new Screen.ComponentType(ComponentRegistry.REGISTRY_KEY));
        ServiceLocator.attach(this, new Renderer3D.EnvironmentKey() {
            @Override
            public Asset createAsset(Entity entity) {
                return asset;
            }
        });
    }
}
