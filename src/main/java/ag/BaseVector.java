/*
 * A SpatialVector subclass that adds no members; each of its three constructors passes its
 * arguments straight to SpatialVector.
 */
package ag;

import com.badlogic.gdx.math.Vector3;

import metrics.SpatialVector;

/** Base of the scene's chainable vectors. */
public class BaseVector extends SpatialVector {

    public BaseVector() {
    }

    public BaseVector(float x, float y, float z) {
        super(x, y, z);
    }

    public BaseVector(Vector3 other) {
        super(other);
    }
}
