/*
 * Pairs two uniforms, u_luminosity and u_saturation, with setters that read the current colour
 * grading from the SceneManager singleton. A shader puts them to use by registering each uniform
 * with its setter. When getInstance returns null, both setters send 1 for every component instead.
 */
package uniforms;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

import app.scene7.SceneManager;

/** The colour grading every frame shares: the luminosity per channel and the saturation. */
public final class CommonUniforms {

    private CommonUniforms() {
    }

    public static final BaseShader.Uniform sharedInput = new BaseShader.Uniform("u_luminosity");
    /**
     * As a GlobalSetter it runs once when the shader begins, not for each renderable, so one
     * grading holds for the whole pass.
     */
    public static final BaseShader.Setter sharedSetter = new BaseShader.GlobalSetter() {
        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            SceneManager manager = SceneManager.getInstance();
            if (manager != null) {
                shader.set(inputID, manager.luminosity);
            } else {
                shader.set(inputID, 1f, 1f, 1f);
            }
        }
    };
    public static final BaseShader.Uniform extraInput = new BaseShader.Uniform("u_saturation");
    public static final BaseShader.Setter extraSetter = new BaseShader.GlobalSetter() {
        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            SceneManager manager = SceneManager.getInstance();
            shader.set(inputID, manager != null ? manager.saturation : 1f);
        }
    };
}
