/*
 * Render feature for a shadow-light type that, during construction, builds a ShadowCaster on the
 * controller's crop scene and adds it to the controller's loaded objects. It also enables the
 * caster, shows its overlay, and sets origin and direction from a normalised vector taken from the
 * caster's transform with w set to zero. Unlike the other light layers it reports itself disabled.
 * Detaching switches the caster off, hides the overlay and clears both vectors.
 */
package app.scene3;

import app.scene5.SceneController;
import feature.RenderFeature;
import flags.RenderFlags;
import frame.FrameData;
import math.Vector32;
import render.Renderer;
import app.scene.SceneManager;
import shadow.ShadowCaster;

public final class ShadowLightLayer extends RenderFeature {
    public static final int lightType = SceneManager.register(RenderFlags.SHADOW_LIGHT);
    public final ShadowCaster lightNode;
    public final Renderer renderer = new RenderPass();

    public ShadowLightLayer(SceneController sceneController) {
        lightNode = new ShadowCaster(sceneController.cropScene);
        // The caster is added to the controller's list here, and onDetach does not remove it.
        sceneController.loadedObjects.add(lightNode);

        lightNode.enabled = true;
        lightNode.overlay.show();
        Vector32 trackRight = lightNode.transform.newVector();
        trackRight.w = 0f;
        trackRight.normalize();
        lightNode.origin = new Vector32(trackRight);
        trackRight.add(new Vector32(Vector32.ZERO));
        lightNode.direction = new Vector32(trackRight);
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
    public boolean isEnabled() {
        return false;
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
    public void onDetach() {
        // Detach disables the caster but leaves it in loadedObjects, so attaching again would need
        // a fresh layer to restore origin and direction.
        lightNode.enabled = false;
        lightNode.overlay.hide();
        lightNode.origin = null;
        lightNode.direction = null;
    }
}
