package camera;

import com.badlogic.gdx.math.Vector3;

/** A point or direction of a camera's pose, in scene space. */
public class CameraVector extends Vector3 {

    public CameraVector(Vector3 other) {
        super(other);
    }
}
