package layout;

import ecs.Entity;

/** The 2D elements by kind: the state asking for one and the factory making it. */
public final class LayoutBase {

    /** The slot the element of an object is kept in. */
    public static final int TYPE = ComponentTypes.LAYOUT;

    private LayoutBase() {
    }

    /** Asks for an element of a kind registered with LayoutComponent.registerType. */
    public static class ComponentData extends ComponentTypes.State {
        public ComponentData(long kind) {
            super(ComponentTypes.LAYOUT, kind);
        }
    }

    /** Makes an element from its data, for the object it belongs to. */
    public interface ComponentFactory extends ComponentTypes.Factory {
        LayoutComponent create(Entity sceneObject, ComponentData data);

        @Override
        default LayoutComponent<?> create(Entity source, ComponentTypes.State state) {
            return create(source, (ComponentData) state);
        }
    }
}
