/*
 * Shader pass for scene models, with draw entry points that take a Pickable2 and a shader type,
 * options or transform. Its SceneShaderOption carries stencil and color bit masks that both
 * constructors start with bit 1 set. enableFlags ORs bits in and disableFlags clears them.
 */
package shader;

import collection.ItemList;
import scene.Pickable2;

public interface ScenePass extends ShaderPass <ScenePass.SceneShaderOption> {

    void drawWithOptions (Pickable2 representation, SceneShaderType type, final SceneShaderOption options, final ItemList <String> groupNames);

    void drawScene (Pickable2 representation, SceneShaderType type, SceneShaderOption option);

    /** Draws the representation at the given transform, in the pass's current state. */
    void draw (Pickable2 representation, com.badlogic.gdx.math.Matrix4 transform);

    enum SceneShaderType {
        SCENE_SHADER, SELECTION_SHADER, GRADIANT_SHADER, OVERLAY_SHADER
    }

    public static class SceneShaderOption {

        public final SceneShaderType type;
        public boolean enabled;
        public float opacity;
        public int stencilFlags;
        public int colorFlags;

        public SceneShaderOption (final SceneShaderType type) {
            this.type = type;
            this.stencilFlags = 1;
            this.colorFlags = 1;
        }

        /**
         * Example: passing stencil 4 and color 0 gives stencilFlags 5 and colorFlags 1.
         */
        public SceneShaderOption (SceneShaderType type, int enabledStencilFlags, int enabledColorFlags) {
            this.type = type;
            this.stencilFlags = 1 | enabledStencilFlags;
            this.colorFlags = 1 | enabledColorFlags;
        }
        
        public void enableFlags (int stencilFlags, int colorFlags) {
            this.stencilFlags |= stencilFlags;
            this.colorFlags |= colorFlags;
		}
        
        /**
         * Clears with the complement and no exception, so bit 1 can go too: disableFlags(1, 0) on
         * a stencil mask of 5 leaves 4.
         */
        public void disableFlags (int stencilFlags, int colorFlags) {
            this.stencilFlags &= ~stencilFlags;
            this.colorFlags &= ~colorFlags;
		}
    }
}
