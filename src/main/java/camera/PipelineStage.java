package camera;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import app.scene7.SceneManager;
import cameras.SceneCamera;
import vectors.Vector32;

/**
 * The camera as the pipeline drives it: it orbits a pivot, at a yaw around the vertical axis, a
 * height and a distance. Tweens animate it through its accessor (HEIGHT, PIVOT, YAW, DISTANCE).
 */
public class PipelineStage {

    public static final int HEIGHT = 2;
    public static final int PIVOT = 4;
    public static final int YAW = 6;
    public static final int DISTANCE = 7;

    /** Exposure of the rendered image, set from the colour level. */
    public static float exposure = 1f;
    /** How the pivot is chosen, for every stage. */
    public static SceneManager.Quality pivotMode = SceneManager.Quality.LOW;

    static {
        Tween.registerAccessor(PipelineStage.class, new Accessor());
    }

    public static void setPivotMode(SceneManager.Quality mode) {
        pivotMode = mode;
    }

    public final SceneCamera.PerspectiveCamera camera;
    public final Vector32 pivot = new Vector32(0f);
    public final Turntable turntable = new Turntable();
    public final CropState cropState = new CropState();
    public boolean cropEnabled;
    public CameraController cameraController;

    public PipelineStage(SceneCamera.PerspectiveCamera camera) {
        this.camera = camera;
    }

    /** Turns the camera to look at the point, which becomes the pivot. */
    public void setPivot(Vector3 point) {
        pivot.set(point);
        camera.lookAt(pivot.x, pivot.y, pivot.z);
        camera.update();
    }

    public void setView(Vector3 position, Vector3 direction, Vector3 up) {
        camera.position.set(position);
        camera.direction.set(direction).nor();
        camera.up.set(up).nor();
        camera.update();
    }

    public Vector32 getPosition() {
        return new Vector32(camera.position);
    }

    public void setPosition(Vector3 position) {
        camera.position.set(position);
    }

    public Vector32 getDirection() {
        return new Vector32(camera.direction);
    }

    public Vector32 getUp() {
        return new Vector32(camera.up);
    }

    /** Moves the camera and its pivot along the axis. */
    public void translate(Vector3 axis, float amount) {
        camera.position.mulAdd(axis, amount);
        pivot.mulAdd(axis, amount);
    }

    public void update() {
        camera.update();
    }

    /** Degrees around the vertical axis, from the pivot to the camera. */
    public float getYaw() {
        return MathUtils.atan2(camera.position.x - pivot.x, camera.position.z - pivot.z) * MathUtils.radiansToDegrees;
    }

    /** Puts the camera at that yaw, keeping its height and its distance on the ground. */
    public void setYaw(float yaw) {
        float dx = camera.position.x - pivot.x;
        float dz = camera.position.z - pivot.z;
        float ground = (float) Math.sqrt(dx * dx + dz * dz);
        camera.position.x = pivot.x + ground * MathUtils.sinDeg(yaw);
        camera.position.z = pivot.z + ground * MathUtils.cosDeg(yaw);
        lookAtPivot();
    }

    /** The turntable turns the camera to the angle. */
    public void setAngle(float angle) {
        setYaw(angle);
    }

    public float getHeight() {
        return camera.position.y;
    }

    public void setHeight(float height) {
        camera.position.y = height;
        lookAtPivot();
    }

    public float getDistance() {
        return camera.position.dst(pivot);
    }

    /** Moves the camera along the line from the pivot so that it is that far from it. */
    public void setDistance(float distance) {
        Vector3 away = new Vector3(camera.position).sub(pivot);
        if (away.isZero()) {
            away.set(0f, 0f, 1f);
        }
        camera.position.set(pivot).mulAdd(away.nor(), distance);
        lookAtPivot();
    }

    private void lookAtPivot() {
        camera.up.set(Vector3.Y);
        camera.lookAt(pivot.x, pivot.y, pivot.z);
        camera.update();
    }

    /** Lets go of the controller; the stage is not drawn again. */
    public void release() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    /** Turns by steps: the angle of one step. */
    public static class Turntable {
        public float stepAngle = 360f;
    }

    /** The tweened values of a stage. */
    public static class Accessor implements TweenAccessor<PipelineStage> {
        @Override
        public int getValues(PipelineStage stage, int type, float[] values) {
            switch (type) {
                case HEIGHT:
                    values[0] = stage.getHeight();
                    return 1;
                case PIVOT:
                    values[0] = stage.pivot.x;
                    values[1] = stage.pivot.y;
                    values[2] = stage.pivot.z;
                    return 3;
                case YAW:
                    values[0] = stage.getYaw();
                    return 1;
                case DISTANCE:
                    values[0] = stage.getDistance();
                    return 1;
                default:
                    return 0;
            }
        }

        @Override
        public void setValues(PipelineStage stage, int type, float[] values) {
            switch (type) {
                case HEIGHT:
                    stage.setHeight(values[0]);
                    break;
                case PIVOT:
                    stage.setPivot(new Vector3(values[0], values[1], values[2]));
                    break;
                case YAW:
                    stage.setYaw(values[0]);
                    break;
                case DISTANCE:
                    stage.setDistance(values[0]);
                    break;
                default:
                    break;
            }
        }
    }
}
