/*
 * Pairs an ImageEditor with a PhotoRenderer that draws its photo full screen with the painted
 * strokes and no lines; getFeatureId reports KEY, the number SceneManager.register returns for
 * this factory of new scenes.
 */
package app.editor;

import app.scene.SceneManager;
import feature.RenderFeature;
import render.Renderer;

/** The mask editor: a frozen photo the user paints a mask on. */
public class EditorScene extends RenderFeature {
    public static final int KEY = SceneManager.register(controller -> new EditorScene());

    public final ImageEditor editor = new ImageEditor();
    public final Renderer renderer = new PhotoRenderer(editor, null);

    @Override
    public int getFeatureId() {
        return KEY;
    }

    @Override
    public Renderer getRenderer() {
        return renderer;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Disposes the photo Pixmap, then releases the renderer's batch, shapes and texture.
        editor.dispose();
        renderer.detach();
    }
}
