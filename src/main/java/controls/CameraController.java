package controls;

import com.badlogic.gdx.math.Vector3;

import camera.PipelineStage;
import vectors.Vector32;

/** Pans the camera along its horizontal and vertical axes with a one-pointer drag, and keeps the view it ends on. */
public class CameraController {

    /** Follows the pointer across the screen: its last x and the way it moved. */
    public static class Tracker {
        public float lastX = Float.NaN;
        public float deltaX;

        public void track(float x) {
            deltaX = Float.isNaN(lastX) ? 0.0f : x - lastX;
            lastX = x;
        }
    }

    /** A view of the camera: where it is, where it looks and which way is up. */
    public static class View {
        public final Vector3 position = new Vector3();
        public final Vector3 direction = new Vector3();
        public final Vector3 up = new Vector3();
    }

    public final PipelineStage camera;
    public boolean panEnabled = true;
    public final Vector32 horizontalAxis = new Vector32(1.0f, 0.0f, 0.0f);
    public final Vector32 verticalAxis = new Vector32(0.0f, 1.0f, 0.0f);
    public final Tracker tracker = new Tracker();
    /** The view after the last pan. */
    public final View saved = new View();

    public CameraController(PipelineStage camera) {
        this.camera = camera;
    }
}
