package fc;

import app.scene.SceneManager;
import app.scene3.RenderPass;
import feature.RenderFeature;
import render.Renderer;

/**
 * The 3D editing screen: the furniture with its points of interest, changed by touch.
 * One instance, which SceneManager shows when switched to KEY; the focus compares the current
 * feature with it.
 */
public final class EditorScreen extends RenderFeature {
    public static final EditorScreen INSTANCE = new EditorScreen();
    public static final int KEY = SceneManager.register(controller -> INSTANCE);

    private final Renderer renderer = new RenderPass();

    private EditorScreen() {
    }

    @Override
    public int getFeatureId() {
        return KEY;
    }

    @Override
    public Renderer getRenderer() {
        return renderer;
    }
}
