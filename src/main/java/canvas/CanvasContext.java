package canvas;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

/** The surface drawing layers are drawn on: its shape renderer and its size in pixels. */
public class CanvasContext {
    public final ShapeRenderer shapes;
    public final Vector2 size = new Vector2();

    public CanvasContext(ShapeRenderer shapes, float width, float height) {
        this.shapes = shapes;
        size.set(width, height);
    }
}
