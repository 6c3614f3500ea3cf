package linked;

import app.scene5.ComponentFactory;
import ecs.Screen;
import ecs.ServiceLocator;

/** A scene system that keeps the locator it was built for (ComponentFactory.LINKED_SUB). */
public class LinkedSubScreen extends Screen {

    public static final int KEY = ServiceLocator.register(ComponentFactory.LINKED_SUB);

    public final ServiceLocator parent;

    public LinkedSubScreen(ServiceLocator parent) {
        this.parent = parent;
    }

    @Override
    public int getComponentId() {
        return KEY;
    }
}
