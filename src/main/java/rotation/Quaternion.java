package rotation;

import com.badlogic.gdx.math.Vector3;

/** A rotation of the scene. */
public class Quaternion extends com.badlogic.gdx.math.Quaternion {

    public Quaternion() {
    }

    public Quaternion(com.badlogic.gdx.math.Quaternion other) {
        super(other);
    }

    /** Turns this rotation into its inverse. */
    public Quaternion invert() {
        conjugate();
        return this;
    }

    /** The rotation by the angle in degrees around the axis. */
    public Quaternion(Vector3 axis, float angle) {
        super(axis, angle);
    }

    /** Makes this the rotation taking the first direction to the second. */
    public Quaternion setFromTo(Vector3 from, Vector3 to) {
        setFromCross(new Vector3(from).nor(), new Vector3(to).nor());
        return this;
    }

    /** The angle in degrees this rotation turns around the axis. */
    public float angleTo(Vector3 axis) {
        return getAngleAround(axis);
    }
}
