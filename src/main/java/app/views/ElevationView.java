package app.views;

import app.scene.SceneManager;
import app.scene3.RenderPass;
import feature.RenderFeature;
import render.Renderer;

/** The elevation mode: the scene seen from the front. The field of view stays as it is when the frame is resized. */
public class ElevationView extends RenderFeature {
    public static final int MODE = SceneManager.register(controller -> new ElevationView());

    public final Renderer renderer = new RenderPass();

    @Override
    public int getFeatureId() {
        return MODE;
    }

    @Override
    public Renderer getRenderer() {
        return renderer;
    }
}
