package layout;

import com.badlogic.gdx.math.Rectangle;

/** A rectangle of the screen, in pixels. */
public class Rect extends Rectangle {

    public Rect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
