package camera;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import app.scene5.ObjectLayer;
import app.scene6.DimensionsLabel;
import bounds.ObjectModel;
import cameras.SceneCamera;
import ecs.ServiceLocator;
import vectors.Vector32;

/**
 * The rig the scene camera is framed by: from the bounds of the scene's objects it keeps the home
 * view (origin, up, distance) the camera returns to, and the view saved for the next reset.
 */
public class CameraController {

    /** How much of the view is cropped to the room. */
    public enum CropMode {
        NONE,
        PARTIAL,
        FULL
    }

    /** Where the home view starts from: the origin, or a saved yaw. */
    public static class State {
        public final boolean useOrigin;
        public final float yaw;

        public State(boolean useOrigin, float yaw) {
            this.useOrigin = useOrigin;
            this.yaw = yaw;
        }
    }

    /** Camera settings to apply at the next reset, such as those saved with a project. */
    public static class SettingsListener {
        public final CameraState settings;

        public SettingsListener(CameraState settings) {
            this.settings = settings;
        }

        void apply(CameraController controller) {
            controller.savedState = new State(false, settings.horizontalAngle);
            if (settings.distance > 0f) {
                controller.distance = settings.distance;
            }
        }
    }

    /** The way from the scene's centre to the home position of the camera. */
    private static final Vector3 HOME_DIRECTION = new Vector3(1f, 1f, 1f).nor();

    public final SceneCamera.PerspectiveCamera camera;
    /** The camera's place and up axis at the last reset. */
    public final Vector32 position = new Vector32(0f);
    public final Vector32 up = new Vector32(0f, 1f, 0f);
    /** The home position, looking at the scene's centre from its distance. */
    public final Vector32 origin = new Vector32(0f);
    public float distance;
    public State savedState = new State(true, 0f);
    public CropMode cropMode = CropMode.NONE;
    public boolean useCollision;
    public DimensionsLabel dimensionLabel;
    public SettingsListener settingsListener;
    /** The focus animations: the views they go between, what they tween and their manager. */
    public final TweenTargets tweenTargets = new TweenTargets();
    public final OrbitParams orbit;
    public final TweenManager tweenManager = new TweenManager();
    /** Set when the pipeline builds its stage. */
    public CameraTweenTarget tweenTarget;

    public CameraController(SceneCamera.PerspectiveCamera camera) {
        this.camera = camera;
        this.orbit = new OrbitParams(camera);
    }

    /** Marks the focus animation running, and records the view it ends on for the way back. */
    public class AnimationCallback implements TweenCallback {
        public final Object tag;

        public AnimationCallback(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onEvent(int type, BaseTween<?> source) {
            if (type == BEGIN) {
                tweenTarget.animating = true;
            } else if (type == COMPLETE) {
                tweenTarget.animating = false;
                tweenTargets.finalGhost.set(tweenTarget.camera.getPosition());
                tweenTargets.finalTarget.set(tweenTarget.camera.pivot);
            }
        }
    }

    /** The bounds of the scene's objects. */
    public ObjectModel getBounds() {
        return ((ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey)).getBounds();
    }

    /** The centre of the scene's objects, also put in out when it is given. */
    public Vector32 getCenter(Vector3 out) {
        Vector32 center = getBounds().getCenter();
        if (out != null) {
            out.set(center);
        }
        return center;
    }

    /**
     * Takes the camera's place, then frames the scene: the distance at which its bounding sphere
     * fills the field of view, and the home origin at that distance. Settings waiting to be applied
     * replace the saved state and the distance.
     */
    public void reset() {
        position.set(camera.position);
        up.set(camera.up);
        ObjectModel bounds = getBounds();
        if (bounds.isValid()) {
            float radius = bounds.getSize().len() / 2f;
            float halfAngle = Math.max(camera.fieldOfView, 1f) / 2f;
            distance = radius / MathUtils.sinDeg(halfAngle);
            origin.set(bounds.getCenter()).mulAdd(HOME_DIRECTION, distance);
            orbit.target.set(bounds.getCenter());
        }
        savedState = new State(true, CameraUtils.yawOf(new Vector3(origin).sub(getCenter(null))));
        if (settingsListener != null) {
            settingsListener.apply(this);
            settingsListener = null;
        }
    }

    /** Shows or hides the scale of the scene: the rig's dimension label. */
    public void setVisible(boolean visible) {
        if (dimensionLabel != null) {
            if (visible) {
                dimensionLabel.show();
            } else {
                dimensionLabel.hide();
            }
        }
    }

    /** Lets go of the label and of settings not applied yet. */
    public void release() {
        dimensionLabel = null;
        settingsListener = null;
    }
}
