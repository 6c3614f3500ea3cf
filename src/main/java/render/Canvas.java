package render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;

/**
 * The 2D surface the scene's overlays are drawn on, in screen pixels: outlined rectangles and
 * textures, in the current colour.
 */
public class Canvas {

    protected final Batch batch;
    protected final ShapeRenderer shapes;
    protected final Color color = new Color(Color.WHITE);
    public int width;
    public int height;

    public Canvas(Batch batch, ShapeRenderer shapes) {
        this.batch = batch;
        this.shapes = shapes;
    }

    /** Takes the new size of the screen; drawing is then in its pixels. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        Matrix4 projection = new Matrix4().setToOrtho2D(0.0f, 0.0f, width, height);
        batch.setProjectionMatrix(projection);
        shapes.setProjectionMatrix(projection);
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public void drawRect(float x, float y, float width, float height) {
        shapes.begin(ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.rect(x, y, width, height);
        shapes.end();
    }

    public void drawTexture(Texture texture, float x, float y, float width, float height) {
        batch.begin();
        batch.setColor(color);
        batch.draw(texture, x, y, width, height);
        batch.end();
    }

    public void drawTexture(TextureRegion texture, float x, float y, float width, float height) {
        batch.begin();
        batch.setColor(color);
        batch.draw(texture, x, y, width, height);
        batch.end();
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        shapes.begin(ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.line(x1, y1, x2, y2);
        shapes.end();
    }

    public void fillRect(float x, float y, float width, float height) {
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(color);
        shapes.rect(x, y, width, height);
        shapes.end();
    }

    /** Draws the text in the font and the current colour with its top left corner at (x, y). */
    public void drawText(fonts.Font font, CharSequence text, float x, float y) {
        batch.begin();
        font.draw(batch, text, x, y, color);
        batch.end();
    }
}
