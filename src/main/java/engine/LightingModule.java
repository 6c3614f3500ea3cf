package engine;

import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's lighting system, built with the scene. */
public class LightingModule extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new LightingModule());

    @Override
    public int getComponentId() {
        return KEY;
    }
}
