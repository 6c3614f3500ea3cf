package camera;

import com.badlogic.gdx.math.MathUtils;

import cameras.SceneCamera;
import vectors.Vector32;

/** How the camera orbits: the point it turns around and how far it keeps from what it frames. */
public class OrbitParams {

    /** Tuning of the framing distance. */
    public static class Settings {
        /** Applied to the distance at which the framed sphere fills the view. */
        public float distanceFactor = 1f;
    }

    public final SceneCamera.PerspectiveCamera camera;
    public final Vector32 target = new Vector32(0f);
    public final Settings settings = new Settings();
    /** The camera never frames from closer than this. */
    public float minDistance;

    public OrbitParams(SceneCamera.PerspectiveCamera camera) {
        this.camera = camera;
    }

    /** The distance at which a sphere of that radius fills the camera's field of view. */
    public float distanceForRadius(float radius) {
        float halfAngle = Math.max(camera.fieldOfView, 1f) / 2f;
        return radius / MathUtils.sinDeg(halfAngle);
    }
}
