/*
 * Render feature that registers a point-light type, taking its flag from FeatureFlags, and owns a
 * separate RenderPass. It always reports itself enabled and leaves the per-frame hooks empty.
 * Attach and detach each reset TouchState.current to null.
 */
package app.scene3;

import feature.RenderFeature;
import flags.FeatureFlags;
import frame.FrameData;
import render.Renderer;
import app.scene.SceneManager;
import ecs.ServiceLocator;
import touch.TouchState;

public final class PointLightLayer extends RenderFeature {
    /**
     * Runs once at class initialisation, and its id is shared by all instances.
     */
    public static final int lightType = SceneManager.register(FeatureFlags.POINT_LIGHT);
    public final Renderer renderer = new RenderPass();
    public final TouchState sceneNode;
    public PointLightLayer() {
        sceneNode = (TouchState) ServiceLocator.get(TouchState.KEY);
    }

    @Override
    public int getLightType() {
        return lightType;
    }

    @Override
    public Renderer getRenderer() {
        return renderer;
    }

    @Override
    public void onStart() {}
    @Override
    public void onResume() {}
    @Override
    public void onInput(FrameData data) {}
    @Override
    public void onUpdate() {}

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Called after the base attach logic so the reset is the last step of attaching.
        sceneNode.current = null;
    }

    @Override
    public void onDetach() {
        sceneNode.current = null;
    }
}
