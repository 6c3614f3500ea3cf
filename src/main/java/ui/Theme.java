package ui;

import com.badlogic.gdx.graphics.Color;

/** Colours shared by the 2D overlay texts. */
public final class Theme {

    /** The dark grey the overlay texts are drawn in and shadowed with (as in TextBlockBuilder). */
    public static final Color shadowColor = new Color(0x212121FF);

    private Theme() {
    }
}
