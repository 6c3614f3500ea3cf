/*
 * A screen vector whose subtract and scale change this vector in place and return it for chaining,
 * while copy gives an independent one.
 */
package frames;

import com.badlogic.gdx.math.Vector2;

/** A point or offset on the screen, in pixels. */
public class FrameData extends Vector2 {

    public FrameData() {
    }

    public FrameData(float x, float y) {
        super(x, y);
    }

    public FrameData copy() {
        return new FrameData(x, y);
    }

    public FrameData subtract(Vector2 other) {
        sub(other);
        return this;
    }

    public float length() {
        return len();
    }

    public FrameData scale(float factor) {
        scl(factor);
        return this;
    }
}
