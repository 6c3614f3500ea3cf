package motion;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

/** The system giving every scene entity its transform (a scene object's moves it and what follows it). */
public class MotionComponentType extends Screen {

    public static final int ID = ServiceLocator.register(parent -> new MotionComponentType());

    @Override
    public int getComponentId() {
        return ID;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new MotionComponent(entity instanceof BasicObj ? (BasicObj) entity : null);
    }
}
