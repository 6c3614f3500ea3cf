package scene;

import lights.Lights;
import shader.ScenePass;

/** What a renderable of the scene carries in its user data for the shaders. */
public class PoiRenderable {

    /** The pass options the renderable is drawn with. */
    public static class RenderData {
        public ScenePass.SceneShaderOption option;
        /** The lights the PBR shader draws the renderable with. */
        public Lights lighting;

        public RenderData(ScenePass.SceneShaderOption option) {
            this.option = option;
        }
    }
}
