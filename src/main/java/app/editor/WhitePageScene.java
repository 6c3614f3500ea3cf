/*
 * Holds an ImageEditor and a PhotoRenderer that draws its photo full screen with the painted
 * strokes; getFeatureId reports KEY, the number SceneManager.register returns for this factory of
 * new scenes.
 */
package app.editor;

import app.scene.SceneManager;
import feature.RenderFeature;
import render.Renderer;

/** The white page: the furniture laid on a photo of the room. */
public class WhitePageScene extends RenderFeature {
    public static final int KEY = SceneManager.register(controller -> new WhitePageScene());

    public final ImageEditor editor = new ImageEditor();
    /**
     * No line points are given, so no lines are drawn.
     */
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
        editor.dispose();
    }
}
