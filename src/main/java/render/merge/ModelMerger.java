/*
 * Merges many model instances into a single Model, baking each node's world transform into the
 * vertex data. createModel sends every instance node through collectNodeParts, which groups mesh
 * parts by equivalent material and stores each part with its combined transform. Each group is
 * then split into runs small enough for short indices, and mergeMeshes packs each run into one new
 * mesh with its own node. tmpVector and tmpMatrix are static scratch objects that these methods
 * overwrite on every call.
 */
package render.merge;

import asset.AssetKey;

import batch.CallRequest;

import collection.ItemList;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import combine.CallStrategy;

import instance.LoadedModel;
import instance.ModelCallRequest;

import java.util.HashMap;
import java.util.Map;

import material.ModelMaterial;

import models.ModelData;

import matrices.Matrix42;

public class ModelMerger implements CallStrategy {

    /**
     * Shared scratch values: collectNodeParts and mergeMeshes both overwrite them, so neither may
     * rely on their earlier contents.
     */
    public static final Vector3 tmpVector = new Vector3();
    public static final Matrix4 tmpMatrix = new Matrix4();

    /**
     * Packs the entries from from to from+count-1 into one mesh. The vertex size and attribute
     * layout come from the list's first entry, so every entry must share that layout.
     */
    public static Mesh mergeMeshes(
        ItemList<ModelMerger.MeshEntry> meshEntries,
        int from,
        int count
    ) {
        int indexCount = 0;
        int vertexCount = 0;
        for (
            int entryIndex = from;
            entryIndex < from + count;
            entryIndex++
        ) {
            vertexCount +=
                meshEntries.get(entryIndex).meshPart.mesh.getNumVertices();
            indexCount += meshEntries.get(entryIndex).meshPart.size;
        }

        short[] indices = new short[indexCount];
        // getVertexSize is in bytes, so dividing by 4 gives the number of floats. For example, 3
        // vertices of 32 bytes need 24 floats.
        float[] vertices = new float[(meshEntries
            .get(0)
            .meshPart.mesh.getVertexSize() *
            vertexCount) /
            4];

        // The number of vertices already written; it is added to each entry's indices to rebase
        // them.
        short vertexOffset = 0;
        int indexOffset = 0;
        for (
            int entryIndex = from;
            entryIndex < from + count;
            entryIndex++
        ) {
            ModelMerger.MeshEntry entry = meshEntries.get(entryIndex);

            int entryIndexCount = entry.meshPart.size;
            int entryVertexCount = entry.meshPart.mesh.getNumVertices();

            float[] tmpVertices =
                new float[(entry.meshPart.mesh.getVertexSize() *
                    entry.meshPart.mesh.getNumVertices()) /
                    4];
            entry.meshPart.mesh.getVertices(tmpVertices);

            VertexAttributes attributes = entry.meshPart.mesh.getVertexAttributes();
            // The entry transform with the translation removed, used for direction vectors.
            tmpMatrix.set(entry.transform).setTranslation(0f, 0f, 0f);

            for (int i = 0; i < entryVertexCount; i++) {
                int vertexSize = attributes.vertexSize;
                int destOffset = ((vertexOffset + i) * vertexSize) / 4;
                int offset = (vertexSize * i) / 4;
                int j = 0;
                for (VertexAttribute attribute : attributes) {
                    // Attributes with none of these usages, such as colours and texture
                    // coordinates, are copied unchanged.
                    if ((attribute.usage & (Usage.Position | Usage.Normal | Usage.Generic | Usage.Tangent | Usage.BiNormal)) == 0) {
                        for (int k = 0; k < attribute.numComponents; ++k) {
                            vertices[destOffset + j + k] =
                                tmpVertices[offset + j + k];
                        }
                        j += attribute.numComponents;
                    } else {
                        // Each transformed attribute is read and written as exactly three floats.
                        tmpVector.set(
                            tmpVertices[offset + j],
                            tmpVertices[offset + j + 1],
                            tmpVertices[offset + j + 2]
                        );

                        // rotate position and normals
                        if ((attribute.usage & Usage.Position) == 0) {
                            // Vectors that are not positions get only the rotation and scale part,
                            // so translation never moves normals or tangents; positions get the
                            // full transform.
                            tmpVector.mul(tmpMatrix);
                        } else tmpVector.mul(entry.transform);

                        //normalize attributes flagged as normalized
                        if (attribute.normalized) {
                            tmpVector.nor();
                        }

                        vertices[destOffset + j] = tmpVector.x;
                        vertices[destOffset + j + 1] = tmpVector.y;
                        vertices[destOffset + j + 2] = tmpVector.z;

                        j += 3;
                    }
                }
            }

            //update indices
            short[] tmpIndices = new short[entryIndexCount];
            // Reads the index range that belongs to this mesh part, starting at its offset within
            // the source mesh.
            entry.meshPart.mesh.getIndices(entry.meshPart.offset, entryIndexCount, tmpIndices, 0);
            for (int i = 0; i < entryIndexCount; i++) {
                // For example, after a first entry with 100 vertices, the second entry's index 0
                // becomes 100.
                indices[i + indexOffset] =
                    (short) (tmpIndices[i] + vertexOffset);
            }

            vertexOffset += entry.meshPart.mesh.getNumVertices();
            indexOffset += entryIndexCount;
        }

        // The result is a static mesh sized from the first pass, with the first entry's
        // attributes.
        Mesh mesh = new Mesh(
            true,
            vertexCount,
            indexCount,
            meshEntries.get(0).meshPart.mesh.getVertexAttributes()
        );
        mesh.setIndices(indices, 0, indices.length);
        mesh.setVertices(vertices, 0, vertices.length);

        return mesh;
    }

    public static void collectNodeParts(
        Node node,
        Matrix4 transform,
        Map<ModelMaterial, ItemList<MeshEntry>> collectedMeshEntries
    ) {
        // The node's global transform, left-multiplied by the instance transform, gives the part's
        // world matrix; each MeshEntry copies it, so reusing tmpMatrix is fine.
        tmpMatrix.set(node.globalTransform);
        tmpMatrix.mulLeft(transform);

        for (NodePart part : node.parts) {
            ModelMerger.MeshEntry e = new ModelMerger.MeshEntry(
                part.meshPart,
                tmpMatrix
            );

            ModelMaterial matchingKey = null;
            ModelMaterial partMaterial = (ModelMaterial) part.material;

            // Materials count as equal when their key, attribute count and every non-texture
            // attribute match, so textures are ignored in the comparison. If several keys match,
            // the last one iterated wins.
            for (Map.Entry<ModelMaterial, ItemList<MeshEntry>> material : collectedMeshEntries.entrySet()) {
                boolean match = false;
                if (
                    material.getKey().key.equals(partMaterial.key) &&
                    material.getKey().size() == partMaterial.size()
                ) {
                    match = true;
                    for (Attribute attribute : material.getKey()) {
                        if (TextureAttribute.is(attribute.type)) continue;
                        match &=
                            attribute.equals(partMaterial.get(attribute.type));
                    }
                }

                if (match) {
                    matchingKey = material.getKey();
                }
            }

            if (matchingKey != null) {
                collectedMeshEntries.get(matchingKey).add(e);
            } else {
                // new material
                ItemList<MeshEntry> newMeshes = new ItemList<MeshEntry>(e);
                // A part with no matching material starts a new group, keyed by its own material.
                collectedMeshEntries.put(partMaterial, newMeshes);
            }
        }

        for (Node child : node.getChildren()) {
            // Children get the same outer transform, because a node's global transform already
            // includes its parents.
            collectNodeParts(child, transform, collectedMeshEntries);
        }
    }

    @Override
    public ModelData createModel(
        Iterable<CallRequest> elements,
        Matrix42 transform
    ) {
        Map<ModelMaterial, ItemList<MeshEntry>> meshMap = new HashMap<>();
        Matrix4 transformMat4 = new Matrix4();
        // elements must be an ItemList whose items are ModelCallRequest.
        for (CallRequest call : (ItemList<CallRequest>) elements) {
            ModelCallRequest modelCall = (ModelCallRequest) call;
            for (Node n : modelCall.instance.nodes) {
                // The combined transform is the batch transform times the instance transform.
                transformMat4.set(transform.matrix).mul(modelCall.instance.transform);
                collectNodeParts(n, transformMat4, meshMap);
            }
        }
        // new uncompressed model
        Model model = new Model();

        // pack the meshes per material
        ItemList<Mesh> newMeshes = new ItemList<>(16);
        for (Map.Entry<
            ModelMaterial,
            ItemList<ModelMerger.MeshEntry>
        > part : meshMap.entrySet()) {
            ItemList<ModelMerger.MeshEntry> mEntries = part.getValue();

            //collect the sub-mesh parts
            newMeshes.clear();

            int from = 0;
            int indexCount = 0;
            int vertexCount = 0;
            // In this loop indexCount counts entries, not indices, and is passed to mergeMeshes as
            // count. A run is closed before its vertex total would pass 32767, the largest signed
            // short index. For example, 20000, 15000 and 10000 vertices give runs {0} and {1,2}.
            for (int i = 0, n = mEntries.size; i < n; i++) {
                int newCount = mEntries.get(i).meshPart.mesh.getNumVertices();
                if (vertexCount + newCount > Short.MAX_VALUE) {
                    // merge vertices if we exceed short range
                    newMeshes.add(mergeMeshes(mEntries, from, indexCount));

                    // start new mesh
                    from += indexCount;
                    indexCount = 1;
                    vertexCount = newCount;
                } else {
                    // or keep adding new vertices if not
                    indexCount += 1;
                    vertexCount += newCount;
                }
            }
            // merge the last group
            newMeshes.add(mergeMeshes(mEntries, from, indexCount));

            // build the new node and attach the mesh
            for (Mesh msh : newMeshes) {
                ModelMaterial nMat = part.getKey();

                // Each run becomes its own node, drawn as triangles over all of its indices with
                // the group's material.
                MeshPart nMeshPart = new MeshPart(
                    "compressedMesh",
                    msh,
                    0,
                    msh.getNumIndices(),
                    GL20.GL_TRIANGLES
                );

                Node nNode = new Node();

                NodePart nNodePart = new NodePart(nMeshPart, nMat);

                model.nodes.add(nNode);
                model.meshes.add(msh);
                model.materials.add(nMat);
                model.meshParts.add(nMeshPart);

                nNode.parts.add(nNodePart);
            }
        }

        // A random UUID in the asset key gives each merged model a distinct key.
        return new LoadedModel(
            model,
            new AssetKey(
                "MergedModel_" + java.util.UUID.randomUUID(),
                ModelData.class,
                true
            )
        );
    }

    /**
     * Pairs a mesh part with its own copy of the transform, so later changes to the matrix that
     * was passed in do not affect the entry.
     */
    public static class MeshEntry {

        public MeshPart meshPart;
        public final Matrix4 transform = new Matrix4();

        public MeshEntry(MeshPart _meshPart, Matrix4 _transform) {
            this.meshPart = _meshPart;
            this.transform.set(_transform);
        }
    }
}
