package ecs;

/** Helpers for components that belong to one system. */
public final class Components {

    /** The id of the transform every scene object has. */
    public static final int transform = motion.MotionComponentType.ID;

    private Components() {
    }

    /** Gives the entity the component of the request's system. */
    public static boolean attach(Entity entity, Screen.ComponentType request) {
        return ServiceLocator.attach(entity, request);
    }

    /** The system of that id, or null when it was not built. */
    public static components.ComponentSystem systemFor(int id) {
        return ServiceLocator.find(id);
    }

    /** A component a system made for the data it is bound to. */
    public abstract static class SystemBound<D, S extends Screen> implements ScreenEvent {
        public final S system;
        public final D component;

        protected SystemBound(S system, D component) {
            this.system = system;
            this.component = component;
            bind();
        }

        public abstract int getTypeId();

        @Override
        public int getComponentId() {
            return getTypeId();
        }

        /** Called once built; components name it bind or attach. */
        public void bind() {
            attach();
        }

        public void attach() {
        }

        /** Called when disposed; components name it unbind or detach. */
        public void unbind() {
            detach();
        }

        public void detach() {
        }

        public abstract void refresh();

        @Override
        public void dispose() {
            unbind();
        }
    }
}
