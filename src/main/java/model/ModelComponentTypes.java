package model;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

/** The system giving the objects that show a model their model component. */
public class ModelComponentTypes extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new ModelComponentTypes());

    @Override
    public int getComponentId() {
        return KEY;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new ModelComponent((BasicObj) entity);
    }
}
