package meshes;

import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;

/** A part of a model built in code: it makes the mesh its vertices and faces are kept in. */
public abstract class MeshPart {

    /** The mesh of this part, with the given id. */
    public abstract ModelMesh toMesh(String id);
}
