package colors;

import com.badlogic.gdx.graphics.Color;

/** A colour of the 2D overlays: a libGDX colour (r, g, b, a from 0 to 1). */
public class RgbaColor extends Color {

    public RgbaColor(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    /** Takes the components of a scene colour. */
    public RgbaColor set(color.RgbaColor color) {
        set(color.red, color.green, color.blue, color.alpha);
        return this;
    }
}
