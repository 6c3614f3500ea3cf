package overlay;

import ecs.Screen;
import ecs.ServiceLocator;
import layout.ComponentTypes;

/** Draws the 2D layer of the scene, the elements objects show, over the 3D frame. */
public class SceneOverlay extends Screen {

    public final ServiceLocator locator;

    public SceneOverlay(ServiceLocator locator) {
        this.locator = locator;
    }

    @Override
    public void render(float delta) {
        Screen layer = ServiceLocator.find(ComponentTypes.LAYOUT);
        if (layer != null) {
            layer.render(delta);
        }
    }
}
