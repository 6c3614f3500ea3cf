package screen;

import item.ViewRect;

/** The part of the screen the scene is drawn on, as the 2D layer was last sized. */
public final class ScreenBounds {

    public static final ViewRect screenRect = new ViewRect();

    private ScreenBounds() {
    }
}
