package reference;

import com.badlogic.gdx.graphics.Pixmap;

import app.shapes.Shape;

/** Makes the reference image a frozen background is drawn from. */
public final class ReferenceBuilder {
    private ReferenceBuilder() {
    }

    /** Captures the rendered frame, width by height pixels from the bottom left corner. */
    public static Shape.Node create(int width, int height) {
        return new Shape.Node(Pixmap.createFromFrameBuffer(0, 0, width, height));
    }
}
