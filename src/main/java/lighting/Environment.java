package lighting;

import com.badlogic.gdx.graphics.g3d.Attributes;

/** The lighting environment the scene is drawn in, as a set of attributes. */
public class Environment extends com.badlogic.gdx.graphics.g3d.Environment {

    public Environment() {
    }

    public Environment(Attributes attributes) {
        set(attributes);
    }
}
