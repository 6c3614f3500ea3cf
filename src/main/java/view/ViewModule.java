package view;

import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's view system, built with the scene. */
public class ViewModule extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new ViewModule());

    @Override
    public int getComponentId() {
        return KEY;
    }
}
