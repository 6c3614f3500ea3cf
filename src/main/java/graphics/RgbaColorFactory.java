package graphics;

import color.RgbaColor;

/** Makes new colours, each a copy of the factory's colour, so every owner can change its own. */
public class RgbaColorFactory {
    /** Opaque white. */
    public static final RgbaColorFactory DEFAULT_FACTORY = new RgbaColorFactory(1f, 1f, 1f, 1f);

    public final float red;
    public final float green;
    public final float blue;
    public final float alpha;

    public RgbaColorFactory(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public RgbaColor create() {
        return new RgbaColor(red, green, blue, alpha);
    }
}
