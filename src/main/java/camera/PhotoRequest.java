package camera;

import com.badlogic.gdx.math.Vector3;
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture;

import geometry.FloatPair;
import geometry.ScrollMode;

/**
 * A photo of the room to take with the device camera: the pose of the 3D camera it matches, the
 * device's sensors and camera parameters at the time, and the white page draft it is for.
 */
public class PhotoRequest extends CaptureRequest {
    public String label;
    public Vector3 gravity;
    public Vector3 gyroscope;
    public CameraVector position;
    public CameraVector direction;
    public CameraVector up;
    public WhitePageCapture upcomingRoomDraft;
    public ScrollMode maxResolution;
    public FloatPair focalLength;
    public FloatPair sensorSize;

    /** Makes the request of a capture written to the file of the given name. */
    public interface Factory {
        CaptureRequest create(String fileName);
    }
}
