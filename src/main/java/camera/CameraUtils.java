package camera;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import vectors.Vector32;

/** Shared camera values and angle helpers. */
public final class CameraUtils {

    /** The pivot the camera currently turns around, shared with the animations. */
    public static Vector32 pivot = new Vector32(0f);

    private CameraUtils() {
    }

    /** The heading of the point seen from the origin, in degrees around the vertical axis. */
    public static float yawOf(Vector3 point) {
        return MathUtils.atan2(point.x, point.z) * MathUtils.radiansToDegrees;
    }
}
