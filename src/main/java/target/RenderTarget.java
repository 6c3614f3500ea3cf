package target;

import com.badlogic.gdx.graphics.Pixmap;

import resource.ResourceHandle;

/** An image waiting to be drawn as the scene background: the photo the room is laid on. */
public class RenderTarget implements ResourceHandle {
    public final Pixmap image;

    public RenderTarget(Pixmap image) {
        this.image = image;
    }

    @Override
    public void dispose() {
        image.dispose();
    }
}
