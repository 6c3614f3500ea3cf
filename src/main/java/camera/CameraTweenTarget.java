package camera;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import vectors.Vector32;

/**
 * What the focus animations tween: the pipeline stage's camera (height, pivot, yaw, distance, as
 * {@link PipelineStage.Accessor} tweens them) and the orbit target the user turns around.
 */
public class CameraTweenTarget {

    /** The yaw, reached the short way round (tweened along an angle path). */
    public static final int AZIMUTH = 1;
    /** The orbit target, 3 values. */
    public static final int ORBIT_TARGET = 5;

    static {
        Tween.registerAccessor(CameraTweenTarget.class, new Accessor());
    }

    public final PipelineStage camera;
    /** The orbit target (the rig's {@link OrbitParams#target}). */
    public final Vector32 lookAt;
    public boolean animating;

    public CameraTweenTarget(PipelineStage camera, Vector32 lookAt) {
        this.camera = camera;
        this.lookAt = lookAt;
    }

    /** Tweens the stage's values through the stage accessor, plus the azimuth and orbit target. */
    public static class Accessor implements TweenAccessor<CameraTweenTarget> {
        private final PipelineStage.Accessor stage = new PipelineStage.Accessor();

        @Override
        public int getValues(CameraTweenTarget target, int type, float[] values) {
            switch (type) {
                case AZIMUTH:
                    return stage.getValues(target.camera, PipelineStage.YAW, values);
                case ORBIT_TARGET:
                    values[0] = target.lookAt.x;
                    values[1] = target.lookAt.y;
                    values[2] = target.lookAt.z;
                    return 3;
                default:
                    return stage.getValues(target.camera, type, values);
            }
        }

        @Override
        public void setValues(CameraTweenTarget target, int type, float[] values) {
            switch (type) {
                case AZIMUTH:
                    stage.setValues(target.camera, PipelineStage.YAW, values);
                    break;
                case ORBIT_TARGET:
                    target.lookAt.set(values[0], values[1], values[2]);
                    break;
                default:
                    stage.setValues(target.camera, type, values);
                    break;
            }
        }
    }
}
