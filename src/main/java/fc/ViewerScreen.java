package fc;

import app.scene.SceneManager;
import app.scene3.RenderPass;
import feature.RenderFeature;
import render.Renderer;

/**
 * The 3D viewing screen: the furniture with its points of interest, looked at by touch.
 * One instance, which SceneManager shows when switched to KEY; the focus compares the current
 * feature with it.
 */
public final class ViewerScreen extends RenderFeature {
    public static final ViewerScreen INSTANCE = new ViewerScreen();
    public static final int KEY = SceneManager.register(controller -> INSTANCE);

    private final Renderer renderer = new RenderPass();

    private ViewerScreen() {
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
