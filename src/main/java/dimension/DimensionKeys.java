/*
 * Registers a factory for this system with ServiceLocator when the class loads and keeps the
 * returned ID, which DimensionRequest, getComponentId and each DimensionComponent share.
 */
package dimension;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

/** The system giving dimensioned objects their dimension component. */
public class DimensionKeys extends Screen {

    public static final int ID = ServiceLocator.register(parent -> new DimensionKeys());

    /** Asks for a dimension component made from the spec. */
    public static class DimensionRequest extends Screen.ComponentType {
        public final DimensionComponent.Spec spec;

        public DimensionRequest(DimensionComponent.Spec spec) {
            super(ID);
            this.spec = spec;
        }
    }

    @Override
    public int getComponentId() {
        return ID;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        // Both casts throw unless the entity is a BasicObj and the query a DimensionRequest.
        return new DimensionComponent((BasicObj) entity, ((DimensionRequest) query).spec);
    }
}
