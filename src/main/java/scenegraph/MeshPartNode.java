package scenegraph;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import scene.Pickable2;

/**
 * A picking node for one drawn mesh part: the part with its bounds in the mesh's own space, its
 * material, and the instance whose transform places it. It is added under its parent node.
 */
public class MeshPartNode extends Pickable2.PickableNode {
    public final Part part;
    public final MaterialRef material;
    public final ModelInstance instance;

    public MeshPartNode(Pickable2.PickableNode parent, String id, MeshPart meshPart, Material material, ModelInstance instance) {
        super(id, null);
        this.part = new Part(meshPart);
        this.material = new MaterialRef(material);
        this.instance = instance;
        if (parent != null) {
            parent.children().add(this);
        }
    }

    /** A mesh part and the box around its vertices. */
    public static class Part {
        public final MeshPart meshPart;
        public final Bounds bounds = new Bounds();

        public Part(MeshPart meshPart) {
            this.meshPart = meshPart;
            meshPart.mesh.extendBoundingBox(bounds.inf(), meshPart.offset, meshPart.size);
        }
    }

    /** A box a ray can be tested against. */
    public static class Bounds extends BoundingBox {
        public boolean intersects(Ray ray) {
            return Intersector.intersectRayBoundsFast(ray, this);
        }
    }
}
