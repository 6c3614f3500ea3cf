package camera;

import com.badlogic.gdx.math.Vector3;

import vector.Vec3;

/**
 * The views a focus animation goes between: where the camera and its orbit target were before
 * (initial), and where the camera and its pivot were when the focus animation ended (final). A
 * zero final ghost means no focus animation has ended yet.
 */
public class TweenTargets {
    public final Vec3 initialGhost = new Vec3(0f);
    public final Vec3 initialTarget = new Vec3(0f);
    public final Vec3 finalGhost = new Vec3(0f);
    public final Vec3 finalTarget = new Vec3(0f);

    /** Records the camera's place and the point it orbits as the view to return to. */
    public void capture(PipelineStage camera, Vector3 lookAt) {
        initialGhost.set(camera.getPosition());
        initialTarget.set(lookAt);
    }
}
