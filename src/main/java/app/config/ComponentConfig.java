package app.config;

import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's component configuration system, built with the scene. */
public class ComponentConfig extends Screen {

    public static final int componentId = ServiceLocator.register(parent -> new ComponentConfig());

    @Override
    public int getComponentId() {
        return componentId;
    }
}
