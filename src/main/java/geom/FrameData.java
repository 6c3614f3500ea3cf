package geom;

import com.badlogic.gdx.math.Vector2;

/** A size or a point of the 2D layer, in pixels. */
public class FrameData extends Vector2 {

    public FrameData() {
    }

    public FrameData(float x, float y) {
        super(x, y);
    }

    /** For a projected point: its depth on the screen (0 to 1 between the near and far planes). */
    public float depth;

    public float depth() {
        return depth;
    }

    public FrameData setFrom(Vector2 other) {
        set(other);
        return this;
    }

    public FrameData copy() {
        return new FrameData(x, y);
    }
}
