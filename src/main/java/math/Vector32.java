package math;

import com.badlogic.gdx.math.Vector4;

/** A four-component vector (x, y, z, w): libGDX's Vector4 under the names the scene code uses. */
public class Vector32 extends Vector4 {
    public static final Vector32 ZERO = new Vector32(0f, 0f, 0f, 0f);

    public Vector32(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    public Vector32(Vector4 other) {
        super(other);
    }

    public Vector32 normalize() {
        nor();
        return this;
    }
}
