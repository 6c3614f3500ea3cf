package engine;

import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's debug system, built with the scene. */
public class DebugModule extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new DebugModule());

    @Override
    public int getComponentId() {
        return KEY;
    }
}
