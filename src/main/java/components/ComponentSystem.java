package components;

import ecs.Entity;
import ecs.ServiceLocator;

/** What every system of the scene does for entities: make their component, and take it off. */
public abstract class ComponentSystem {

    public abstract int getComponentId();

    /** Takes this system's component off the entity. */
    public void remove(Entity entity) {
        ServiceLocator.detachComponent(entity, getComponentId());
    }

    /** A failure of a system. */
    public static class SystemException extends RuntimeException {
        public SystemException(String message, Throwable cause) {
            super(message, cause);
        }

        /** A model could not be loaded for a component. */
        public static class ModelLoadException extends SystemException {
            public ModelLoadException(String message, Throwable cause) {
                super(message, cause);
            }
        }
    }
}
