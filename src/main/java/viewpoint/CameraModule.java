package viewpoint;

import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's camera system, built with the scene. */
public class CameraModule extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new CameraModule());

    @Override
    public int getComponentId() {
        return KEY;
    }
}
