package shading;

import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's shader system, built with the scene. */
public class ShaderModule extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new ShaderModule());

    @Override
    public int getComponentId() {
        return KEY;
    }
}
