package linalg;

import com.badlogic.gdx.math.Matrix4;

/** A 4x4 transform matrix. */
public class Matrix extends Matrix4 {

    /** Replaces the matrix by its inverse. */
    public Matrix invert() {
        inv();
        return this;
    }
}
