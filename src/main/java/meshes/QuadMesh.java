/*
 * Builds a libGDX ModelMesh for a single quad from four corner positions. The base class writes a
 * position and a colour for each corner, then emits either an outline of lines or two triangles
 * depending on closed, with flipped choosing the winding. The nested textured variant writes a
 * position, a shared normal and texture coordinates instead, and always uses triangles. Both wrap
 * their index arrays through part().
 */
package meshes;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;

import color.RgbaColor;
import points.FrameData;
import vectors.Vector32;

/**
 * A four-cornered face with a colour at each corner. Corners go round the face; flipped turns the
 * face the other way and closed draws it as two triangles rather than its outline.
 */
public class QuadMesh extends MeshPart {

    /**
     * Corners go in order around the face. All four must be set before toMesh, which reads each
     * one with no null check.
     */
    public final Vector32[] positions = new Vector32[4];
    public final RgbaColor[] colors = new RgbaColor[4];
    public boolean flipped;
    public boolean closed;

    protected short[] faceIndices() {
        if (!closed) {
            // Outline: one index pair per edge, and 3-0 closes the loop for GL_LINES.
            return new short[]{0, 1, 1, 2, 2, 3, 3, 0};
        }
        // Both triangles share corner 0; flipped swaps the last two indices of each, which
        // reverses the winding.
        return flipped ? new short[]{0, 2, 1, 0, 3, 2} : new short[]{0, 1, 2, 0, 2, 3};
    }

    @Override
    public ModelMesh toMesh(String id) {
        ModelMesh mesh = new ModelMesh();
        mesh.id = id;
        mesh.attributes = new VertexAttribute[]{VertexAttribute.Position(), VertexAttribute.ColorUnpacked()};
        // Seven floats per corner (x, y, z, then unpacked red, green, blue, alpha), so corner i
        // starts at i*7.
        float[] vertices = new float[4 * 7];
        for (int i = 0; i < 4; i++) {
            Vector32 position = positions[i];
            // A corner with no colour is drawn opaque white.
            RgbaColor color = colors[i] != null ? colors[i] : new RgbaColor(1.0f, 1.0f, 1.0f, 1.0f);
            System.arraycopy(new float[]{position.x, position.y, position.z, color.red, color.green, color.blue,
                    color.alpha}, 0, vertices, i * 7, 7);
        }
        mesh.vertices = vertices;
        mesh.parts = new ModelMeshPart[]{part(id, faceIndices(), closed ? GL20.GL_TRIANGLES : GL20.GL_LINES)};
        return mesh;
    }

    protected static ModelMeshPart part(String id, short[] indices, int primitiveType) {
        ModelMeshPart part = new ModelMeshPart();
        part.id = id + "_part";
        part.indices = indices;
        part.primitiveType = primitiveType;
        return part;
    }

    /**
     * A quad showing an image: texture coordinates at the corners, and a surface colour lit from a
     * direction. Without indices it is drawn as two triangles.
     */
    public static class TexturedQuad extends QuadMesh {
        public final FrameData[] uvs = new FrameData[4];
        public short[] indices;
        public final Vector32 lightDirection = new Vector32(0.0f, 0.0f, 1.0f);
        public final RgbaColor surfaceColor = new RgbaColor(1.0f, 1.0f, 1.0f, 1.0f);

        public TexturedQuad() {
            closed = true;
        }

        @Override
        public ModelMesh toMesh(String id) {
            ModelMesh mesh = new ModelMesh();
            mesh.id = id;
            mesh.attributes = new VertexAttribute[]{VertexAttribute.Position(), VertexAttribute.Normal(),
                    VertexAttribute.TexCoords(0)};
            // Eight floats per corner: the position, lightDirection written as every corner's
            // normal, then u and v.
            float[] vertices = new float[4 * 8];
            for (int i = 0; i < 4; i++) {
                Vector32 position = positions[i];
                FrameData uv = uvs[i] != null ? uvs[i] : new FrameData(0.0f, 0.0f);
                System.arraycopy(new float[]{position.x, position.y, position.z, lightDirection.x, lightDirection.y,
                        lightDirection.z, uv.x, uv.y}, 0, vertices, i * 8, 8);
            }
            mesh.vertices = vertices;
            // Explicit indices take precedence; otherwise, with closed set by the constructor,
            // faceIndices gives the two triangles.
            mesh.parts = new ModelMeshPart[]{part(id, indices != null ? indices : faceIndices(), GL20.GL_TRIANGLES)};
            return mesh;
        }
    }
}
