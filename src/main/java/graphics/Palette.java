package graphics;

import color.RgbaColor;

/** The colours the 3D tools draw with, as the app's selection colours. */
public final class Palette {

    /** The secondary selection colour (selection_color_secondary). */
    public static final RgbaColor SECONDARY = new RgbaColor(0x90CAF9FF);

    private Palette() {
    }
}
