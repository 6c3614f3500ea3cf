/*
 * Owns the textures and shader handle of one batch and builds its vertex attributes from a
 * BatchSpec. The first three attribute entries become matrices. dispose releases every stored
 * texture and then the shader.
 */
package app.render2;

import com.badlogic.gdx.math.Matrix4;

import app.texture.CubemapTexture;
import app.texture.GlTexture;
import batches.BatchSpec;
import collection.ItemList;
import gfx.TextureHandle;
import definitions.BatchDescriptor;
import com.badlogic.gdx.utils.Disposable;
import resources.Layout;
import resources.VertexAttributes;

public class RenderBatch implements Disposable {

    public final ItemList<Matrix4> matrices = new ItemList<>(3);
    public final ItemList<Layout.Entry> keysA;
    public final ItemList<Layout.Kind> keysB;
    public final ItemList<CubemapTexture> models = new ItemList<>(16);
    public final GlTexture shader;
    public final VertexAttributes attributes;

    public RenderBatch(
            final BatchDescriptor batchDescriptor,
            final ItemList<CubemapTexture> textures,
            final TextureHandle shaderSource,
            final BatchSpec spec) {
        // Copies the caller's textures into this batch's own list, which dispose later walks.
        for (final CubemapTexture url : textures) {
            models.add(url);
        }
        final String name = batchDescriptor.name;
        // shaderSource must be a GlTexture, otherwise the cast throws ClassCastException.
        shader = (GlTexture) shaderSource;
        attributes = new VertexAttributes(spec.attributes);
        // Requires at least three attribute entries. Entry i's values build matrix i, so the list
        // always holds exactly three matrices.
        for (int i = 0; i < 3; ++i) {
            matrices.add(new Matrix4(attributes.entries[i].values));
        }
        keysA = spec.keysA;
        keysB = spec.keysB;
    }

    @Override
    public void dispose() {
        for (final CubemapTexture bitmap : models) {
            bitmap.dispose();
        }
        shader.dispose();
    }

    public CubemapTexture getModel(final int n) {
        // Index n must be within the textures passed to the constructor.
        return models.get(n);
    }
}
