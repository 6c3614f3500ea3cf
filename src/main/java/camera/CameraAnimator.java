package camera;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

/** Animates the pipeline's camera between the views its rig gives. */
public class CameraAnimator {

    /** How the user moves the camera between animations. */
    public enum Mode {
        ORBIT,
        FREE
    }

    public final CameraController rig;
    public final PipelineStage camera;
    /** The rig's manager: the load and focus animations of one camera run on it together. */
    public final TweenManager tweenManager;
    public Mode mode = Mode.ORBIT;
    public boolean animating;

    public CameraAnimator(CameraController rig, PipelineStage camera) {
        this.rig = rig;
        this.camera = camera;
        this.tweenManager = rig.tweenManager;
    }

    /** Advances the running animations. */
    public void update(float delta) {
        tweenManager.update(delta);
    }

    /** Marks the animation running from its start, and records the view reached at its end. */
    public class EndCallback implements TweenCallback {
        public final Object tag;

        public EndCallback(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onEvent(int type, BaseTween<?> source) {
            if (type == BEGIN) {
                animating = true;
            } else if (type == COMPLETE) {
                animating = false;
                rig.position.set(camera.camera.position);
                rig.up.set(camera.camera.up);
            }
        }
    }
}
