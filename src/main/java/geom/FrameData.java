package geom;

import com.badlogic.gdx.math.Vector2;

/** A size or a point of the 2D layer, in pixels. */
public class FrameData extends Vector2 {

    public FrameData() {
    }

    public FrameData(float x, float y) {
        super(x, y);
    }

    public FrameData setFrom(Vector2 other) {
        set(other);
        return this;
    }
}
