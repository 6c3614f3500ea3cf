/*
 * A three-component point in scene space, made empty, from coordinates, or from a libGDX Vector3
 * through VectorBase.
 */
package metrics;

import com.badlogic.gdx.math.Vector3;

import geometry.VectorBase;

/** A point of the scene's space. */
public class SpatialVector extends VectorBase {

    public SpatialVector() {
    }

    public SpatialVector(float x, float y, float z) {
        super(x, y, z);
    }

    public SpatialVector(Vector3 other) {
        super(other);
    }
}
