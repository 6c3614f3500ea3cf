package transform;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;

import matrices.Matrix42;

/** The transform placing a box in its scene. */
public class Transform extends Matrix42 {

    /** Writes the transform into out, or only its rotation when rotationOnly is set. */
    public Matrix4 toMatrix(Matrix4 out, boolean rotationOnly) {
        if (rotationOnly) {
            out.set(getRotation(new Quaternion(), true));
        } else {
            out.set(this);
        }
        return out;
    }
}
