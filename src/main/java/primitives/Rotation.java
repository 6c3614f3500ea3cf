package primitives;

import com.badlogic.gdx.math.Quaternion;

/** A rotation given to a scene object; a new one turns nothing. */
public class Rotation extends Quaternion {

    public Rotation() {
    }

    public Rotation(Quaternion other) {
        super(other);
    }
}
