package rotation;

import com.badlogic.gdx.math.Quaternion;

/** A rotation of the scene, as a unit quaternion. */
public class RotationQuat extends Quaternion {

    public RotationQuat() {
    }

    public RotationQuat(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    public RotationQuat(Quaternion other) {
        super(other);
    }

    /** Turns this rotation into its inverse. */
    public RotationQuat invert() {
        conjugate();
        return this;
    }
}
