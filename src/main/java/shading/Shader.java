package shading;

import app.scene7.SceneManager;

/**
 * The sources of a shader for one quality level: null sources stand for libGDX's default vertex
 * or fragment shader. shader.ShaderConfig and shaders.Shader2 are the same thing under the names
 * the shading sources and the model shaders use.
 */
public class Shader {

    public final SceneManager.Quality quality;
    public final String vertexSource;
    public final String fragmentSource;

    public Shader(SceneManager.Quality quality, String vertexSource, String fragmentSource) {
        this.quality = quality;
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }
}
