package renderers;

import shader.ScenePass;
import shader.ShaderPass;

/** The pass that draws the overlays over the scene, with the scene's options. */
public interface OverlayPass extends ShaderPass<ScenePass.SceneShaderOption> {
}
