package camera;

import com.badlogic.gdx.math.Vector3;

/**
 * How the scene's camera is set: the object it is on and the one it focuses (-1 for none), its
 * angles around the centre in degrees, and its distance from the centre.
 */
public class CameraState {

    public long targetId = -1L;
    public long focusId = -1L;
    public float horizontalAngle;
    public float verticalAngle;
    public float distance;
    public final Vector3 center = new Vector3();

    public CameraState() {
    }

    public CameraState(long targetId, long focusId, float horizontalAngle, float verticalAngle, float distance,
                       Vector3 center) {
        this.targetId = targetId;
        this.focusId = focusId;
        this.horizontalAngle = horizontalAngle;
        this.verticalAngle = verticalAngle;
        this.distance = distance;
        this.center.set(center);
    }
}
