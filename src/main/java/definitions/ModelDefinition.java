package definitions;

import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;

import meshes.MeshPart;

/** A model built in code from its parts, under an id. */
public class ModelDefinition {

    public final String id;
    public final MeshPart[] parts;

    public ModelDefinition(String id, MeshPart... parts) {
        this.id = id;
        this.parts = parts;
    }

    /** The model's data: one mesh and one node part per part, under one node, with one material. */
    public ModelData toModelData() {
        ModelData data = new ModelData();
        data.id = id;
        ModelMaterial material = new ModelMaterial();
        material.id = id + "_material";
        data.materials.add(material);
        ModelNode node = new ModelNode();
        node.id = id;
        node.parts = new ModelNodePart[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ModelMesh mesh = parts[i].toMesh(id + "_" + i);
            data.meshes.add(mesh);
            ModelNodePart nodePart = new ModelNodePart();
            nodePart.meshPartId = mesh.parts[0].id;
            nodePart.materialId = material.id;
            node.parts[i] = nodePart;
        }
        data.nodes.add(node);
        return data;
    }
}
