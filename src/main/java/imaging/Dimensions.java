package imaging;

import app.api2.SceneOrigin;

/** The size in pixels of the image a scene's background is drawn from. */
public class Dimensions implements SceneOrigin {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
