package colors;

/** The plain colours of the overlays. */
public enum ColorPreset {
    WHITE(1f, 1f, 1f, 1f),
    BLACK(0f, 0f, 0f, 1f);

    private final float r;
    private final float g;
    private final float b;
    private final float a;

    ColorPreset(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** A new colour, so a caller may change it. */
    public RgbaColor toColor() {
        return new RgbaColor(r, g, b, a);
    }
}
