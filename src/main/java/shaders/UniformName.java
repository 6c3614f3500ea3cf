package shaders;

import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

/** A uniform of a shader program, by its name in the GLSL source. */
public class UniformName extends BaseShader.Uniform {

    public UniformName(String alias) {
        super(alias);
    }

    /** Used only when the renderable's material has every attribute of the mask. */
    public UniformName(String alias, long materialMask) {
        super(alias, materialMask);
    }
}
