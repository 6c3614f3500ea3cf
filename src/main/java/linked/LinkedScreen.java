package linked;

import app.scene5.ComponentFactory;
import ecs.Screen;
import ecs.ServiceLocator;

/** A scene system that keeps the locator it was built for (ComponentFactory.LINKED). */
public class LinkedScreen extends Screen {

    public static final int KEY = ServiceLocator.register(ComponentFactory.LINKED);

    public final ServiceLocator parent;

    public LinkedScreen(ServiceLocator parent) {
        this.parent = parent;
    }

    @Override
    public int getComponentId() {
        return KEY;
    }
}
