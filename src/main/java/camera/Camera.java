package camera;

import com.badlogic.gdx.math.Vector3;

import graphics.RenderContext;
import vectors.Vector32;

/** The scene's camera, as a view to draw for. */
public class Camera extends RenderContext {

    public Camera(com.badlogic.gdx.graphics.Camera view) {
        super(view);
    }

    public Vector32 getPosition() {
        return new Vector32(view.position);
    }

    public Vector32 getForward() {
        return new Vector32(view.direction);
    }

    /** The point in screen coordinates. */
    public Vector32 project(Vector3 point) {
        Vector32 projected = new Vector32(point);
        view.project(projected);
        return projected;
    }
}
