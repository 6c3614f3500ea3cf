package scenegraph;

import com.badlogic.gdx.graphics.g3d.Material;

/** The material a mesh part is drawn with. */
public class MaterialRef {
    public final Material material;

    public MaterialRef(Material material) {
        this.material = material;
    }
}
