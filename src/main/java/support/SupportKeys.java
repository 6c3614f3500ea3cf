package support;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import matrices.Matrix42;
import motion.MotionComponent;
import motion.MotionComponentType;

/** Where an object's support component is kept. */
public final class SupportKeys {

    public static final int SUPPORT = ServiceLocator.register(parent -> new SupportSystem());

    private SupportKeys() {
    }

    /** Gives an object a support component that hears each change of the object's transform. */
    public static class SupportSystem extends Screen {

        @Override
        public int getComponentId() {
            return SUPPORT;
        }

        @Override
        public ScreenEvent createComponent(Entity entity, Query query) {
            SupportComponent support = new SupportComponent();
            MotionComponent motion = entity.getComponent(MotionComponentType.ID);
            if (motion != null) {
                motion.listeners.add(world -> SupportComponent.onTransformChanged(support, new Matrix42(world)));
            }
            return support;
        }
    }
}
