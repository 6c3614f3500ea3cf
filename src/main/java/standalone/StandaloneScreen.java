package standalone;

import app.scene5.ComponentFactory;
import ecs.Screen;
import ecs.ServiceLocator;

/** A scene system built without its parent locator (ComponentFactory.STANDALONE). */
public class StandaloneScreen extends Screen {

    public static final int KEY = ServiceLocator.register(ComponentFactory.STANDALONE);

    @Override
    public int getComponentId() {
        return KEY;
    }
}
