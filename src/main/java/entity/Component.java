package entity;

import ecs.Screen;

/** Requests for components an entity draws with. */
public final class Component {

    private Component() {
    }

    /** Asks the system of the id for its component, with no data of its own. */
    public static class ComponentPool extends Screen.ComponentType {
        public ComponentPool(int componentId) {
            super(componentId);
        }
    }
}
