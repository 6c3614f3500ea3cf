/*
 * A mutable colour whose setters, scale and normalize change it in place and return the same
 * object, so calls can chain. copy and toFloatColor return a new instance instead. Components stay
 * unclamped until normalize runs.
 */
package color;

/** A colour as four floats from 0 to 1. */
public class RgbaColor {

    public float red;
    public float green;
    public float blue;
    public float alpha;

    public RgbaColor() {
    }

    public RgbaColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** The colour packed as 0xRRGGBBAA. */
    public RgbaColor(int rgba) {
        // Each byte is masked to 0..255, then divided by 255. For example, 0xFF8000FF gives red 1,
        // green 128/255 ≈ 0.502, blue 0 and alpha 1.
        this(((rgba >>> 24) & 0xff) / 255.0f, ((rgba >>> 16) & 0xff) / 255.0f, ((rgba >>> 8) & 0xff) / 255.0f,
                (rgba & 0xff) / 255.0f);
    }

    public RgbaColor setComponents(float red, float green, float blue, float alpha) {
        return set(red, green, blue, alpha);
    }

    public RgbaColor set(RgbaColor other) {
        red = other.red;
        green = other.green;
        blue = other.blue;
        alpha = other.alpha;
        return this;
    }

    public RgbaColor set(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    /** Multiplies each component by its factor. */
    public RgbaColor scale(float red, float green, float blue, float alpha) {
        // Factors above 1 can push a component past 1, which stays until normalize.
        this.red *= red;
        this.green *= green;
        this.blue *= blue;
        this.alpha *= alpha;
        return this;
    }

    /** Brings every component into 0..1. */
    public RgbaColor normalize() {
        // Clamps each component to the range, so 1.4 becomes 1 and -0.2 becomes 0.
        red = Math.max(0.0f, Math.min(1.0f, red));
        green = Math.max(0.0f, Math.min(1.0f, green));
        blue = Math.max(0.0f, Math.min(1.0f, blue));
        alpha = Math.max(0.0f, Math.min(1.0f, alpha));
        return this;
    }

    public RgbaColor copy() {
        return new RgbaColor(red, green, blue, alpha);
    }

    public RgbaColor toFloatColor() {
        return copy();
    }
}
