package app.shapes;

import com.badlogic.gdx.graphics.Pixmap;

import app.texture.PixmapData;

/** Images laid on the screen. */
public class Shape {

    /** An image the scene refers to, such as a capture of the rendered frame. */
    public static class Node extends PixmapData {
        public Node(Pixmap pixmap) {
            super(pixmap);
        }
    }
}
