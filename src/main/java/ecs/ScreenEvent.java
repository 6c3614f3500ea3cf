package ecs;

/** A component one system made for one entity; the system disposes of it when it is detached. */
public interface ScreenEvent {

    int getComponentId();

    void dispose();

    default void onAttach() {
    }

    default void onDetach() {
    }

    default void onUpdate() {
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
    }
}
