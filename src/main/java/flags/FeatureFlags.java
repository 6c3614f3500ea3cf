package flags;

import observe.Function;

import app.render.lighting.ImageBasedLightingFeature;
import app.scene3.PointLightLayer;
import app.scene5.SceneController;
import feature.RenderFeature;

/** The scene features that can be switched on, and the bits of those that are. */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** Switched-on features, one bit each; bit 2 shows the tracking overlay. */
    public static int flags;

    public static final Function<SceneController, RenderFeature> POINT_LIGHT = controller -> new PointLightLayer();
    public static final Function<SceneController, RenderFeature> IMAGE_BASED_LIGHTING =
            ImageBasedLightingFeature::new;
}
