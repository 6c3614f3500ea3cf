package shaders;

import app.scene7.SceneManager;
import shader.ShaderConfig;

/** The sources of a shader for one quality level, as the model shaders take them. */
public class Shader2 extends ShaderConfig {

    public Shader2(SceneManager.Quality quality, String vertexSource, String fragmentSource) {
        super(quality, vertexSource, fragmentSource);
    }
}
