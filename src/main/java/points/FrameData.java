package points;

import com.badlogic.gdx.math.Vector2;

/** A 2D point, such as a texture coordinate. */
public class FrameData extends Vector2 {

    public FrameData(float x, float y) {
        super(x, y);
    }
}
