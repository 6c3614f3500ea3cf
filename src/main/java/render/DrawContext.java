package render;

/** What the 2D layer knows while it draws a frame: the time since the last one, and the camera. */
public class DrawContext {

    public float delta;
    /** The camera of the scene under the layer, when it is known. */
    public cameras.SceneCamera camera;

    public DrawContext(float delta) {
        this.delta = delta;
    }
}
