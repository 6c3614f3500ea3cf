package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import app.api2.RenderSink;
import app.api2.SceneModule;
import render.Renderer;
import shader.BackgroundPass;

/**
 * Draws an edited photo over the whole screen, then what is drawn on it: the painted strokes, and
 * the lines when there is a line editor.
 */
public class PhotoRenderer implements Renderer {
    public final ImageEditor editor;
    /** The line points, in pairs; null when the scene draws no lines. */
    public final List<Vector2> linePoints;
    private SpriteBatch batch;
    private ShapeRenderer shapes;
    private Texture texture;
    private Pixmap shown;

    public PhotoRenderer(ImageEditor editor, List<Vector2> linePoints) {
        this.editor = editor;
        this.linePoints = linePoints;
    }

    @Override
    public void onCreate() {
        release();
        batch = new SpriteBatch();
        shapes = new ShapeRenderer();
    }

    @Override
    public void draw(BackgroundPass pass) {
        if (batch == null) {
            onCreate();
        }
        int width = Gdx.graphics.getBackBufferWidth();
        int height = Gdx.graphics.getBackBufferHeight();
        if (editor.image != shown) {
            if (texture != null) {
                texture.dispose();
                texture = null;
            }
            shown = editor.image;
            if (shown != null) {
                texture = new Texture(shown);
            }
        }
        if (texture != null) {
            batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
            batch.begin();
            batch.draw(texture, 0, 0, width, height);
            batch.end();
        }
        shapes.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        shapes.updateMatrices();
        shapes.begin(ShapeRenderer.ShapeType.Line);
        shapes.setColor(Color.WHITE);
        for (Array<Vector2> stroke : editor.strokes) {
            for (int i = 1; i < stroke.size; i++) {
                shapes.line(stroke.get(i - 1), stroke.get(i));
            }
        }
        if (linePoints != null) {
            for (int i = 1; i < linePoints.size(); i += 2) {
                shapes.line(linePoints.get(i - 1), linePoints.get(i));
            }
        }
        shapes.end();
    }

    @Override
    public void update(SceneModule camera, RenderSink sink) {
        // The photo is drawn at the screen's size, with no camera of the scene: the view draws it on its next frame.
        sink.requestRender();
    }

    @Override
    public void resize(int width, int height) {
        // Drawn at the back buffer size read on each frame.
    }

    /** Releases the batch, shapes and texture; the next draw makes them again (onCreate would make them now). */
    @Override
    public void detach() {
        release();
    }

    private void release() {
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (shapes != null) {
            shapes.dispose();
            shapes = null;
        }
        if (texture != null) {
            texture.dispose();
            texture = null;
            shown = null;
        }
    }
}
