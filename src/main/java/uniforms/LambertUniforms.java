/*
 * Registers the Lambert diffuse coefficient uniform on one BaseShader; its setter reads the
 * coefficient from each renderable's combined attributes. registerAll must run before the shader's
 * init, because BaseShader refuses registration after it.
 */
package uniforms;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

import material.MaterialAttributes;

/** The uniforms the Lambert model adds to a shader: the diffuse coefficient of the material. */
public class LambertUniforms {

    /**
     * The attribute mask keeps the uniform only when the renderable given to init carries a
     * diffuse coefficient; otherwise its setter is never called.
     */
    public static final BaseShader.Uniform DIFFUSE_COEFF = new BaseShader.Uniform("u_diffuseCoeff", MaterialAttributes.DIFFUSE_COEFF);
    public static final BaseShader.Setter DIFFUSE_COEFF_SETTER = new BaseShader.LocalSetter() {
        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            shader.set(inputID, ((FloatAttribute) combinedAttributes.get(MaterialAttributes.DIFFUSE_COEFF)).value);
        }
    };

    public final BaseShader shader;

    public LambertUniforms(BaseShader shader) {
        this.shader = shader;
    }

    public void registerAll() {
        shader.register(DIFFUSE_COEFF, DIFFUSE_COEFF_SETTER);
    }
}
