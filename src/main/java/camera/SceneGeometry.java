package camera;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import vector.Vec3;

/** Angles of the scene's camera moves, measured as the pipeline stage measures its yaw. */
public final class SceneGeometry {

    /** The centre the camera was last sent to frame. */
    public static Vec3 lastCenter;

    private SceneGeometry() {
    }

    /** Degrees around the vertical axis of the direction, 0 along +Z. */
    public static float azimuthOf(Vector3 direction) {
        return MathUtils.atan2(direction.x, direction.z) * MathUtils.radiansToDegrees;
    }
}
