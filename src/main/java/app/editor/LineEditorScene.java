/*
 * Pairs an ImageEditor with a LineEditor whose points the PhotoRenderer draws in pairs, each pair
 * one segment, over the photo and strokes; getFeatureId reports KEY, which registering this scene
 * factory gives.
 */
package app.editor;

import app.scene.SceneManager;
import feature.RenderFeature;
import lines.LineEditor;
import render.Renderer;

/** The line editor: lines drawn on a frozen photo, validated as a set. */
public class LineEditorScene extends RenderFeature {
    public static final int KEY = SceneManager.register(controller -> new LineEditorScene());

    public final ImageEditor editor = new ImageEditor();
    public final LineEditor lineEditor = new LineEditor();
    /**
     * The renderer keeps this list itself, so each frame draws the points it holds then.
     */
    public final Renderer renderer = new PhotoRenderer(editor, lineEditor.points);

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
        renderer.detach();
    }
}
