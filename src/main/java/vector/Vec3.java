package vector;

import com.badlogic.gdx.math.Vector3;

import vectors.Vector32;

/** A point or size of the measures, in the scene's units. */
public class Vec3 extends Vector32 {
    /** The up axis, toward which a framing view is tilted. */
    public static final Vec3 MAIN_AXIS = new Vec3(0f, 1f, 0f);
    /** The tilt axis for a view already close to MAIN_AXIS. */
    public static final Vec3 ALT_AXIS = new Vec3(0f, 0f, 1f);

    public Vec3() {
    }

    public Vec3(float value) {
        super(value);
    }

    public Vec3(float x, float y, float z) {
        super(x, y, z);
    }

    public Vec3(Vector3 other) {
        super(other);
    }

    /** Scales this vector in place. */
    public Vec3 times(float factor) {
        scl(factor);
        return this;
    }
}
