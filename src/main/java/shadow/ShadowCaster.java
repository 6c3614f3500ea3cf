package shadow;

import app.geometry.Transform;
import camera.CameraController;
import com.badlogic.gdx.math.Matrix4;
import math.Vector32;
import render.Listener;

/**
 * The light that casts the scene's shadows. It follows the frame of the node it is attached to:
 * its transform holds that node's axes; origin and direction are set by its light layer.
 */
public class ShadowCaster implements Listener {

    /** The light's frame; its first column is the light's right axis. */
    public static class Frame extends Matrix4 {
        /** The first column (the right axis) as a new vector. */
        public Vector32 newVector() {
            return new Vector32(val[M00], val[M10], val[M20], val[M30]);
        }
    }

    /** Whether the caster's shadow is drawn. */
    public static class Overlay {
        public boolean visible;

        public void show() {
            visible = true;
        }

        public void hide() {
            visible = false;
        }
    }

    public final CameraController camera;
    public final Frame transform = new Frame();
    public final Overlay overlay = new Overlay();
    public boolean enabled;
    public Vector32 origin;
    public Vector32 direction;

    public ShadowCaster(CameraController camera) {
        this.camera = camera;
    }

    @Override
    public void onAttach(Transform node) {
        float[] v = transform.val;
        v[Matrix4.M00] = node.firstVector.x;
        v[Matrix4.M10] = node.firstVector.y;
        v[Matrix4.M20] = node.firstVector.z;
        v[Matrix4.M01] = node.secondVector.x;
        v[Matrix4.M11] = node.secondVector.y;
        v[Matrix4.M21] = node.secondVector.z;
        v[Matrix4.M02] = node.thirdVector.x;
        v[Matrix4.M12] = node.thirdVector.y;
        v[Matrix4.M22] = node.thirdVector.z;
    }

    @Override
    public void onDetach(Transform node) {
        transform.idt();
    }
}
