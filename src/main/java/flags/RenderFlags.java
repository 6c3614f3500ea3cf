/*
 * Two factories that make a lighting feature for a scene controller: the shadow one hands the
 * controller to its layer, the directional one ignores it.
 */
package flags;

import observe.Function;

import app.scene3.DirectionalLightLayer;
import app.scene3.ShadowLightLayer;
import app.scene5.SceneController;
import feature.RenderFeature;

/** The lighting modes the scene can be drawn in. */
public final class RenderFlags {

    private RenderFlags() {
    }

    public static final Function<SceneController, RenderFeature> SHADOW_LIGHT = ShadowLightLayer::new;
    public static final Function<SceneController, RenderFeature> DIRECTIONAL_LIGHT =
            controller -> new DirectionalLightLayer();
}
