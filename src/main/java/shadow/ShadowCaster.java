package shadow;

import app.geometry.Transform;
import app.transform.TransformSelection;
import camera.CameraController;
import math.Vector32;
import render.Listener;

/**
 * The light that casts the scene's shadows. It follows the frame of the node it is attached to:
 * its transform holds that node's axes; origin and direction are set by its light layer.
 */
public class ShadowCaster extends TransformSelection implements Listener {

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
    public final Overlay overlay = new Overlay();
    public boolean enabled;
    public Vector32 origin;
    public Vector32 direction;

    public ShadowCaster(CameraController camera) {
        this.camera = camera;
    }

    @Override
    public void onAttach(Transform node) {
        transform.firstVector.set(node.firstVector);
        transform.secondVector.set(node.secondVector);
        transform.thirdVector.set(node.thirdVector);
    }

    @Override
    public void onDetach(Transform node) {
        transform.firstVector.set(0f, 0f, 0f);
        transform.secondVector.set(0f, 0f, 0f);
        transform.thirdVector.set(0f, 0f, 0f);
    }
}
