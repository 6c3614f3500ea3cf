package model;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import bounds.ObjectModel;
import ecs.ScreenEvent;

/** Marks an object that shows a 3D model of its own: its model's bounds are what gets measured. */
public class ModelComponent implements ScreenEvent {

    public final BasicObj owner;

    public ModelComponent(BasicObj owner) {
        this.owner = owner;
    }

    /** The bounds of the object's model, placed in the world; null while it has none. */
    public ObjectModel getBounds() {
        return owner.getExternalModelBB();
    }

    @Override
    public int getComponentId() {
        return ModelComponentTypes.KEY;
    }

    @Override
    public void dispose() {
    }
}
