package furniture;

import com.badlogic.gdx.math.Quaternion;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import primitives.Rotation;
import vectors.Vector32;

/**
 * A marker a placement is picked with: when it is picked while enabled, its world position and
 * rotation go to the consumer (CallbackDispatcher kind 3), only once when clearAfterUse is set.
 */
public class TaskQueue extends SimpleObj {
    public PlacementConsumer consumer;
    public boolean enabled;
    public boolean clearAfterUse;

    public TaskQueue(BasicObj parent) {
        super(parent);
    }

    /** The rotation of the marker in the world. */
    public Quaternion getWorldRotation() {
        return getMatrix().getRotation(new Quaternion(), true);
    }

    /** Takes the placement picked with a marker. */
    public interface PlacementConsumer {
        void onPlaced(Vector32 position, Rotation rotation);
    }
}
