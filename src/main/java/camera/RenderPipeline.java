package camera;

import com.badlogic.gdx.math.Vector3;

import app.text.TextRenderer;
import cameras.SceneCamera;

/**
 * Drives the scene camera: the stage the camera orbits in, the rig framing the scene, the
 * animator moving between views, and the field of view fitted to the screen.
 */
public class RenderPipeline {

    /** Vertical field of view, in degrees, on a portrait screen. */
    public static final float BASE_FIELD_OF_VIEW = 67f;
    /** Percent of the base field of view the camera uses. */
    public static int fovFactor = 100;

    /** What the pipeline shows: the animator of its camera, once prepared. */
    public static class View {
        public CameraAnimator animator;
    }

    public final SceneCamera.PerspectiveCamera camera;
    /** The camera, under the name the selection reads it by. */
    public final SceneCamera.PerspectiveCamera content;
    public final View view = new View();
    public PipelineStage stage;
    public CameraController cropScene;
    public TextRenderer textRenderer;
    public boolean initialized;
    public boolean attached;
    public boolean active;
    /** Turntable angle and number of steps. */
    public float angle;
    public float steps;
    /** Whether the view changed since the points' visibility was last brought up to date. */
    public boolean changed;

    public RenderPipeline(SceneCamera.PerspectiveCamera camera) {
        this.camera = camera;
        this.content = camera;
    }

    /**
     * Vertical field of view for the screen size, in degrees: the base angle spans the width of a
     * landscape screen and the height of a portrait one.
     */
    public static double fieldOfView(float width, float height) {
        float base = BASE_FIELD_OF_VIEW * fovFactor / 100f;
        if (width <= height || height <= 0f) {
            return base;
        }
        double halfTan = Math.tan(Math.toRadians(base / 2.0)) * height / width;
        return Math.toDegrees(2.0 * Math.atan(halfTan));
    }

    /** The distance at which one world unit covers one pixel of the screen's height. */
    public static double computeDistance(float width, float height) {
        double halfAngle = Math.toRadians(fieldOfView(width, height) / 2.0);
        return height / 2.0 / Math.tan(halfAngle);
    }

    /** Fits the camera's field of view to its viewport, with the current factor. */
    public void applyFov() {
        camera.fieldOfView = (float) fieldOfView(camera.viewportWidth, camera.viewportHeight);
        camera.update();
    }

    /** Builds the stage and its animator, once. */
    public void prepare() {
        if (stage == null) {
            stage = new PipelineStage(camera);
        }
        stage.cameraController = cropScene;
        cropScene.tweenTarget = new CameraTweenTarget(stage, cropScene.orbit.target);
        view.animator = new CameraAnimator(cropScene, stage);
        initialized = true;
    }

    /** Frames the scene again and puts the camera back at the rig's home view. */
    public void reset() {
        angle = 0f;
        if (cropScene == null) {
            return;
        }
        cropScene.reset();
        if (stage != null && cropScene.getBounds().isValid()) {
            Vector3 center = cropScene.getCenter(null);
            stage.setView(cropScene.origin, new Vector3(center).sub(cropScene.origin), Vector3.Y);
            stage.setPivot(center);
            stage.turntable.stepAngle = steps > 0f ? 360f / steps : 360f;
        }
    }

    /** Whether a render feature shows the pipeline's camera. */
    public void setAttached(boolean attached) {
        this.attached = attached;
        active = attached && initialized;
    }

    public void setEnabled(boolean enabled) {
        active = enabled;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
