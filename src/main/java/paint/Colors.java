/*
 * Fixed colours of the scene's 2D elements: a white foreground, a half-transparent black
 * background and a fainter black shadow.
 */
package paint;

import com.badlogic.gdx.graphics.Color;

/** Colours of the scene's 2D elements. */
public final class Colors {

    private Colors() {
    }

    public static final Color FOREGROUND = new Color(Color.WHITE);
    public static final color.RgbaColor BACKGROUND = new color.RgbaColor(0.0f, 0.0f, 0.0f, 0.5f);
    public static final Color SHADOW = new Color(0.0f, 0.0f, 0.0f, 0.25f);
}
