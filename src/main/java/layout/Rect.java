package layout;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector4;

/** A rectangle of the screen, in pixels. */
public class Rect extends Rectangle {

    public Rect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    /** Takes x, y, width and height from the vector's x, y, z and w. */
    public Rect set(Vector4 bounds) {
        set(bounds.x, bounds.y, bounds.z, bounds.w);
        return this;
    }
}
