package shapes;

import colors.RgbaColor;

/** Lines ending in a square frame of the given size (0: no frame). */
public class FramedShape extends Shape {
    public final float frameSize;

    public FramedShape(RgbaColor color, float frameSize) {
        super(color);
        this.frameSize = frameSize;
    }
}
