package furniture;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import components.ComponentSystem;
import ecs.Entity;
import ecs.ServiceLocator;
import render3d.Renderer3D;
import resources.Asset;
import shades.TextureHandle;

/** The model of a furniture made from a texture alone, such as a floor covering. */
public class TextureModel extends SimpleObj {

    public final TextureHandle texture;

    public TextureModel(BasicObj parent, TextureHandle texture) {
        super(parent);
        this.texture = texture;
        try {
            ServiceLocator.attach(this, new Renderer3D.EnvironmentKey() {
                @Override
                public Asset createAsset(Entity entity) {
                    return texture.asset;
                }
            });
        } catch (ComponentSystem.SystemException e) {
            throw new ComponentSystem.SystemException.ModelLoadException(
                    "The model of the texture " + texture.name + " could not be loaded", e);
        }
    }
}
