package geometrykeys;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import geometry.GeometryComponent;
import scene.Pickable2;

/** The system giving a parametric furniture its geometry component. */
public class GeometryComponentTypes extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new GeometryComponentTypes());

    /** Asks for a geometry component made from the spec. */
    public static class GeometryRequest extends Screen.ComponentType {
        public final GeometryComponent.Spec spec;

        public GeometryRequest(GeometryComponent.Spec spec) {
            super(KEY);
            this.spec = spec;
        }
    }

    /** Whether a scene object is placed on the node, so picking the node reaches it. */
    public static boolean isPickableNode(Pickable2.PickableNode node) {
        return node.getObject() != null;
    }

    @Override
    public int getComponentId() {
        return KEY;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new GeometryComponent(((GeometryRequest) query).spec);
    }
}
