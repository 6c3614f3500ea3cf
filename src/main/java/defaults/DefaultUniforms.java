/*
 * Pairs each uniform the colour shader declares with the setter that fills it, as static fields
 * the shader registers in matching order. Material-dependent values use local setters, evaluated
 * for each renderable; the screen size and contrast use global setters, evaluated once per shader
 * begin. Where a material attribute or the scene manager is absent, the custom setters fall back
 * to fixed defaults.
 */
package defaults;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

import app.scene7.SceneManager;
import material.OverrideAttribute;
import uniforms.PbrUniforms.TextureSetter;

/**
 * The material uniforms of the default shading model, numbered as the colour shader registers
 * them: inputN goes with setterN. Most are libGDX's own; the alpha mask, the second normal map,
 * the screen size and the contrast are this engine's.
 */
public final class DefaultUniforms {

    private DefaultUniforms() {
    }

    /**
     * Entries taken straight from DefaultShader keep libGDX's uniform names and attribute masks,
     * so materials built for the stock shader bind the same way here.
     */
    public static final BaseShader.Uniform input1 = DefaultShader.Inputs.shininess;
    public static final BaseShader.Setter setter1 = DefaultShader.Setters.shininess;
    public static final BaseShader.Uniform input2 = DefaultShader.Inputs.opacity;
    /**
     * A local setter, because opacity can differ for each renderable.
     */
    public static final BaseShader.Setter setter2 = new BaseShader.LocalSetter() {
        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            // Opacity lives on the blending attribute; a material without blending is drawn with
            // opacity 1, that is fully opaque.
            BlendingAttribute blending = (BlendingAttribute) combinedAttributes.get(BlendingAttribute.Type);
            shader.set(inputID, blending != null ? blending.opacity : 1f);
        }
    };
    public static final BaseShader.Uniform input3 = DefaultShader.Inputs.diffuseColor;
    public static final BaseShader.Setter setter3 = DefaultShader.Setters.diffuseColor;
    public static final BaseShader.Uniform input4 = DefaultShader.Inputs.diffuseTexture;
    public static final BaseShader.Setter setter4 = DefaultShader.Setters.diffuseTexture;
    public static final BaseShader.Uniform input5 = DefaultShader.Inputs.diffuseUVTransform;
    public static final BaseShader.Setter setter5 = DefaultShader.Setters.diffuseUVTransform;
    public static final BaseShader.Uniform input6 = DefaultShader.Inputs.specularColor;
    public static final BaseShader.Setter setter6 = DefaultShader.Setters.specularColor;
    public static final BaseShader.Uniform input7 = DefaultShader.Inputs.specularTexture;
    public static final BaseShader.Setter setter7 = DefaultShader.Setters.specularTexture;
    public static final BaseShader.Uniform input8 = DefaultShader.Inputs.specularUVTransform;
    public static final BaseShader.Setter setter8 = DefaultShader.Setters.specularUVTransform;
    public static final BaseShader.Uniform input9 = DefaultShader.Inputs.emissiveColor;
    public static final BaseShader.Setter setter9 = DefaultShader.Setters.emissiveColor;
    public static final BaseShader.Uniform input10 = DefaultShader.Inputs.reflectionColor;
    public static final BaseShader.Setter setter10 = DefaultShader.Setters.reflectionColor;
    public static final BaseShader.Uniform input11 = DefaultShader.Inputs.reflectionTexture;
    public static final BaseShader.Setter setter11 = DefaultShader.Setters.reflectionTexture;
    public static final BaseShader.Uniform input12 = DefaultShader.Inputs.normalTexture;
    public static final BaseShader.Setter setter12 = DefaultShader.Setters.normalTexture;
    public static final BaseShader.Uniform input13 = DefaultShader.Inputs.normalUVTransform;
    public static final BaseShader.Setter setter13 = DefaultShader.Setters.normalUVTransform;
    public static final BaseShader.Uniform input14 = DefaultShader.Inputs.ambientTexture;
    public static final BaseShader.Setter setter14 = DefaultShader.Setters.ambientTexture;
    public static final BaseShader.Uniform input15 = DefaultShader.Inputs.alphaTest;
    public static final BaseShader.Setter setter15 = new BaseShader.LocalSetter() {
        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            // With no AlphaTest attribute the threshold is 0, so each renderable still sets a
            // defined value for the uniform.
            FloatAttribute alphaTest = (FloatAttribute) combinedAttributes.get(FloatAttribute.AlphaTest);
            shader.set(inputID, alphaTest != null ? alphaTest.value : 0f);
        }
    };
    /**
     * The material mask on this Uniform makes BaseShader treat it as valid only for renderables
     * whose combined attributes include ALPHA_MASK; input16 and input17 read the same attribute,
     * and their setters differ only in the flag, matching the texture and its UV-transform
     * uniform.
     */
    public static final BaseShader.Uniform input16 = new BaseShader.Uniform("u_alphaMask", OverrideAttribute.ALPHA_MASK);
    public static final BaseShader.Setter setter16 = new TextureSetter(OverrideAttribute.ALPHA_MASK, false);
    public static final BaseShader.Uniform input17 = new BaseShader.Uniform("u_alphaMaskUVTransform", OverrideAttribute.ALPHA_MASK);
    public static final BaseShader.Setter setter17 = new TextureSetter(OverrideAttribute.ALPHA_MASK, true);
    /**
     * The second normal map is carried by libGDX's Bump texture attribute, so a material's bump
     * texture reaches u_secondNormalTexture and its offset and scale reach
     * u_secondNormalUVTransform.
     */
    public static final BaseShader.Uniform input18 = new BaseShader.Uniform("u_secondNormalTexture", TextureAttribute.Bump);
    public static final BaseShader.Setter setter18 = new TextureSetter(TextureAttribute.Bump, false);
    public static final BaseShader.Uniform input19 = new BaseShader.Uniform("u_secondNormalUVTransform", TextureAttribute.Bump);
    public static final BaseShader.Setter setter19 = new TextureSetter(TextureAttribute.Bump, true);
    /**
     * No mask, so the uniform is always set; the global setter passes the camera viewport's width
     * and height, for example 1080 and 1920, as one vec2.
     */
    public static final BaseShader.Uniform input20 = new BaseShader.Uniform("u_screenSize");
    public static final BaseShader.Setter setter20 = new BaseShader.GlobalSetter() {
        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            shader.set(inputID, shader.camera.viewportWidth, shader.camera.viewportHeight);
        }
    };
    public static final BaseShader.Uniform input21 = new BaseShader.Uniform("u_contrast");
    public static final BaseShader.Setter setter21 = new BaseShader.GlobalSetter() {
        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            // Contrast comes from the scene manager singleton and is 1 when none exists yet; being
            // global, a change to it applies from the next shader begin.
            SceneManager manager = SceneManager.getInstance();
            shader.set(inputID, manager != null ? manager.contrast : 1f);
        }
    };
}
