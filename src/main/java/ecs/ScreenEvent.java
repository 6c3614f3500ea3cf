package ecs;

/** A component one system made for one entity; the system disposes of it when it is detached. */
public interface ScreenEvent {

    int getComponentId();

    void dispose();

    /** The id of the system the component belongs to. */
    default int type() {
        return getComponentId();
    }

    /** Stops the component from acting for its entity; components with nothing to stop ignore it. */
    default void disable() {
    }

    /** A component that knows the id of the system that made it. */
    abstract class Base implements ScreenEvent {
        public abstract int getTypeId();

        @Override
        public int getComponentId() {
            return getTypeId();
        }

        @Override
        public void dispose() {
        }

        /** Lifecycle hooks components name differently; each does nothing unless overridden. */
        public void attach() {
        }

        public void detach() {
        }

        public void refresh() {
        }

        public void onAttach() {
        }

        public void onDetach() {
        }

        public void onUpdate() {
        }
    }
}
