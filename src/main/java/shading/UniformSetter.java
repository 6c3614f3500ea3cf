package shading;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

/** A setter given its scope: 0 sets the uniform once per frame, any other value per renderable. */
public abstract class UniformSetter implements BaseShader.Setter {

    public final int scope;

    protected UniformSetter(int scope) {
        this.scope = scope;
    }

    @Override
    public boolean isGlobal(BaseShader shader, int inputID) {
        return scope == 0;
    }

    @Override
    public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
        apply(shader, inputID, renderable, combinedAttributes);
    }

    public abstract void apply(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes);
}
