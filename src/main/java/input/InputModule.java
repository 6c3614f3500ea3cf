package input;

import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's input system, built with the scene. */
public class InputModule extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new InputModule());

    @Override
    public int getComponentId() {
        return KEY;
    }
}
