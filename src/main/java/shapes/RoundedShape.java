package shapes;

import colors.RgbaColor;

/** Lines with rounded ends of the given radius (0: square ends). */
public class RoundedShape extends Shape {
    public final float radius;

    public RoundedShape(RgbaColor color, float radius) {
        super(color);
        this.radius = radius;
    }
}
