/*
 * Wraps the scene controller's render pipeline as a render feature that is always enabled and does
 * no per-frame, start, stop or update work. The constructor takes the pipeline from the scene,
 * resets and prepares it, then records whether a scene manager instance currently exists and
 * copies the scene's crop state into the pipeline's stage. dispose deactivates the pipeline and
 * releases its stage.
 */
package app.render.lighting;

import app.scene.SceneManager;
import app.scene5.SceneController;
import frame.FrameData;
import feature.RenderFeature;
import flags.FeatureFlags;
import store.ArrayStore;
import camera.RenderPipeline;
import render.Renderer;

public final class ImageBasedLightingFeature extends RenderFeature {

    /**
     * Registered once, when the class initializes, so every instance reports the same id.
     */
    public static final int FEATURE_ID = SceneManager.register(FeatureFlags.IMAGE_BASED_LIGHTING);

    public final RenderPipeline renderer;
    public final Renderer store = new ArrayStore(4, null);

    public ImageBasedLightingFeature(SceneController scene) {
        this.renderer = scene.sceneContext;
        renderer.reset();
        renderer.prepare();

        renderer.setAttached(SceneManager.currentInstance() != null);
        renderer.stage.cropState.status = scene.getCropState();
    }

    @Override
    public Renderer getRenderer() {
        return store;
    }

    @Override
    public int getFeatureId() {
        return FEATURE_ID;
    }

    @Override
    public void dispose() {
        renderer.active = false;
        if(renderer.stage != null) {
            renderer.stage.release();
            // Clearing the stage makes a second dispose skip the release.
            renderer.stage = null;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onFrame(FrameData data) {
        // Nothing to do
    }

    @Override
    public void start() {
        // Nothing to do
    }

    @Override
    public void stop() {
        // Nothing to do
    }

    @Override
    public void update() {
        // Nothing to do
    }
}
