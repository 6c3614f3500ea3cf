/*
 * Builds a scene object from a texture handle's model asset, attaching the component and renderer
 * keys so the model is loaded and drawn, then takes its bounds from the loaded representation.
 * Shading attributes are recorded per material name. The form without a name fans out to each
 * material of the representation, and updates only replace values that were already created.
 */
package furniture;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Shadable;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import java.util.HashMap;
import java.util.Map;

import components.ComponentRegistry;
import components.ComponentSystem;
import ecs.Entity;
import ecs.Screen;
import ecs.ServiceLocator;
import render3d.Renderer3D;
import render3d.Representation3D;
import resources.Asset;
import shades.TextureHandle;

/**
 * The model a furniture shows, read from the model file the handle names: the part of the
 * furniture whose materials take its shades and shading attributes. Its bounds are its meshes'.
 */
public class TextureModel extends SimpleObj implements Shadable {

    public final TextureHandle texture;
    /** The shading attributes given to the model's materials, by material name. */
    public final Map<String, Map<Attribute, Object>> attributes = new HashMap<>();

    public TextureModel(BasicObj parent, TextureHandle texture) {
        super(parent);
        this.texture = texture;
        try {
            // A failure in either attach is rethrown as ModelLoadException naming the texture,
            // with the original as its cause.
            ServiceLocator.attach(this, new Screen.ComponentType(ComponentRegistry.REGISTRY_KEY));
            ServiceLocator.attach(this, new Renderer3D.EnvironmentKey() {
                @Override
                public Asset createAsset(Entity entity) {
                    // The renderer is always given the handle's own asset.
                    return texture.asset;
                }
            });
        } catch (ComponentSystem.SystemException e) {
            throw new ComponentSystem.SystemException.ModelLoadException(
                    "The model of the texture " + texture.name + " could not be loaded", e);
        }
        // With no representation, an empty box is used; the bounds are copied only when the box is
        // valid.
        Representation3D representation = getComponent(Renderer3D.componentId);
        BoundingBox bounds = representation != null ? representation.representation.bounds() : new BoundingBox();
        if (bounds.isValid()) {
            objectBounds.init(bounds.min, bounds.max);
        }
    }

    @Override
    public <Data> void createAttribute(String name, Attribute attribute, Data value) {
        // The material's map is made on first use, and the same attribute given twice keeps the
        // last value.
        attributes.computeIfAbsent(name, key -> new HashMap<>()).put(attribute, value);
    }

    @Override
    public <Data> void createAttribute(Attribute attribute, Data value) {
        // Without a representation nothing is recorded.
        Representation3D representation = getComponent(Renderer3D.componentId);
        if (representation != null) {
            for (ModelMaterial material : representation.representation.data.materials) {
                createAttribute(material.id, attribute, value);
            }
        }
    }

    @Override
    public <Data> void updateAttribute(String name, Attribute attribute, Data value) {
        Map<Attribute, Object> values = attributes.get(name);
        // Unknown names or attributes are ignored: updating "wood" before any createAttribute for
        // "wood" changes nothing.
        if (values != null && values.containsKey(attribute)) {
            values.put(attribute, value);
        }
    }
}
