/*
 * A libGDX Vector3 with its usual constructors and one squared-distance helper.
 */
package geometry;

import com.badlogic.gdx.math.Vector3;

/** Base of the scene's 3D vectors. */
public class VectorBase extends Vector3 {

    public VectorBase() {
    }

    public VectorBase(float x, float y, float z) {
        super(x, y, z);
    }

    public VectorBase(Vector3 other) {
        super(other);
    }

    /**
     * Squared distance skips the square root, enough for comparing distances.
     */
    public float distanceSquared(Vector3 other) {
        return dst2(other);
    }
}
