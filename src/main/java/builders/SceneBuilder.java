package builders;

import ecs.Screen;
import ecs.ServiceLocator;

/** The system the scene's entities are built in: it holds no component of its own. */
public class SceneBuilder extends Screen {

    public final ServiceLocator locator;

    private SceneBuilder(ServiceLocator locator) {
        this.locator = locator;
    }

    public static SceneBuilder create(ServiceLocator locator) {
        return new SceneBuilder(locator);
    }
}
