package material;

import com.badlogic.gdx.graphics.g3d.Material;

/** A material of a loaded model; key names it among the materials parts are merged by. */
public class ModelMaterial extends Material {
    public final String key;

    public ModelMaterial(String key) {
        super(key);
        this.key = key;
    }
}
