package updates;

import com.badlogic.gdx.graphics.Camera;

import vectors.Vector32;

/** What scene objects get on each frame update: the camera they are seen through. */
public class UpdateContext {

    public final Camera camera;
    public final float delta;

    public UpdateContext(Camera camera, float delta) {
        this.camera = camera;
        this.delta = delta;
    }

    /** The world point in screen coordinates. */
    public Vector32 project(float x, float y, float z) {
        Vector32 point = new Vector32(x, y, z);
        camera.project(point);
        return point;
    }
}
