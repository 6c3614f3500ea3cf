package colors;

/** Colours of the measurement labels: the text and the outline drawn around it. */
public final class Colors {

    private Colors() {
    }

    public static final RgbaColor TEXT = new RgbaColor(1.0f, 1.0f, 1.0f, 1.0f);
    public static final RgbaColor OUTLINE = new RgbaColor(0.0f, 0.0f, 0.0f, 1.0f);
}
