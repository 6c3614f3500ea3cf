package color;

/** Colours of the scene's measures. */
public final class ColorPalette {

    /** The colour measures are drawn in unless their style gives one. */
    public static final RgbaColor DEFAULT = new RgbaColor(1.0f, 1.0f, 1.0f, 1.0f);

    private ColorPalette() {
    }
}
