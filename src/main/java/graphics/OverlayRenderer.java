package graphics;

import renderers.OverlayPass;

/** The overlay pass: draws like the scene pass, on its own batch over the same RenderContext. */
public class OverlayRenderer extends PoiRenderable implements OverlayPass {

    public OverlayRenderer(com.badlogic.gdx.graphics.g3d.utils.RenderContext context) {
        super(context);
    }
}
