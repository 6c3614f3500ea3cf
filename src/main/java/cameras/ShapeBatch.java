/*
 * Draws point markers on the overlay canvas: fillCircle draws a filled circle in the canvas's
 * current color, and drawRegion passes a texture region to the canvas's texture drawing.
 */
package cameras;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import render.Canvas;

/** The overlay canvas with filled circles and texture regions, for the point markers. */
public class ShapeBatch extends Canvas {

    public ShapeBatch(Batch batch, ShapeRenderer shapes) {
        super(batch, shapes);
    }

    public void fillCircle(float x, float y, float radius) {
        // Each circle opens and closes its own filled pass, so it must not be called while another
        // pass of this shape renderer is open.
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(color);
        shapes.circle(x, y, radius);
        shapes.end();
    }

    public void drawRegion(TextureRegion region, float x, float y, float width, float height) {
        drawTexture(region, x, y, width, height);
    }
}
