package shapes;

import com.badlogic.gdx.math.Vector2;

/** A point of the lines drawn on a capture, in photo pixels. */
public class Point extends Vector2 {
    public Point(float x, float y) {
        super(x, y);
    }
}
