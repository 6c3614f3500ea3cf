package shader;

import app.scene7.SceneManager;
import shading.Shader;

/** The sources of a shader for one quality level, as a shading source gives them. */
public class ShaderConfig extends Shader {

    public ShaderConfig(SceneManager.Quality quality, String vertexSource, String fragmentSource) {
        super(quality, vertexSource, fragmentSource);
    }
}
