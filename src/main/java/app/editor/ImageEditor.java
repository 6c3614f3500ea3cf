package app.editor;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * A photo being edited: the image, the file it comes from, and the strokes painted over it, which
 * can be undone and redone. maskRequested asks for the painted mask to be handed out.
 */
public class ImageEditor implements Disposable {
    public Pixmap image;
    public String texturePath;
    public boolean maskRequested;
    /** The strokes painted, oldest first, each the points it went through. */
    public final Array<Array<Vector2>> strokes = new Array<>();
    private final Array<Array<Vector2>> undone = new Array<>();

    /** Takes the photo to edit; the strokes made on the previous one are dropped. */
    public void loadPixmap(Pixmap pixmap) {
        if (image != null && image != pixmap) {
            image.dispose();
        }
        image = pixmap;
        clear();
    }

    public void setTexturePath(String path) {
        texturePath = path;
    }

    /** A new stroke; the strokes undone before it can no longer be redone. */
    public void addStroke(Array<Vector2> stroke) {
        strokes.add(stroke);
        undone.clear();
    }

    public void undo() {
        if (strokes.size > 0) {
            undone.add(strokes.pop());
        }
    }

    public void redo() {
        if (undone.size > 0) {
            strokes.add(undone.pop());
        }
    }

    public void clear() {
        strokes.clear();
        undone.clear();
    }

    @Override
    public void dispose() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }
}
