package graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import cameras.ShapeBatch;

/**
 * The 2D canvas drawn in passes: a pass for the elements' backgrounds, then an overlay pass over
 * them, each blended with what is under it when asked.
 */
public class Canvas2D extends ShapeBatch {

    /** Whether a pass is open, and whether it is the overlay pass. */
    public boolean drawing;
    public boolean overlay;
    private boolean blending;

    public Canvas2D(Batch batch, ShapeRenderer shapes) {
        super(batch, shapes);
    }

    /** Opens the background pass. */
    public void begin() {
        drawing = true;
        overlay = false;
    }

    /** Opens the overlay pass, drawn over the background pass. */
    public void beginOverlay() {
        drawing = true;
        overlay = true;
    }

    /** Blends what the open pass draws with what is under it, until the pass ends. */
    public void enableBlending() {
        blending = true;
        batch.enableBlending();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void end() {
        close();
    }

    public void endOverlay() {
        close();
    }

    private void close() {
        if (blending) {
            Gdx.gl.glDisable(GL20.GL_BLEND);
            blending = false;
        }
        drawing = false;
        overlay = false;
    }
}
