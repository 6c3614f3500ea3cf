package app.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;

import shading.Shader;

/** Makes the shaders of the shading models. */
public final class ShaderFactory {

    private ShaderFactory() {
    }

    /** Makes the shader of one shading model for a renderable, from the model's sources. */
    public interface Provider {
        ScrollMode create(Renderable renderable, Shader shaderSource);
    }
}
