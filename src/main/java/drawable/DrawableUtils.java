package drawable;

import app.drawable.Drawable2;

/** Tests on the scene's drawables. */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** Whether the drawable shows anything now. */
    public static boolean isDrawable(Drawable2 drawable) {
        return drawable.isVisible();
    }
}
