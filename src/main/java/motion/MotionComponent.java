package motion;

import com.badlogic.gdx.math.Matrix4;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.ArrayList;
import observe.Observable;

import ecs.ScreenEvent;
import events.Signal;
import transform.TransformComponent;

/**
 * The local transform of a scene object. Listeners, and the receivers following the object, get its
 * world matrix each time the transform changes.
 */
public class MotionComponent extends TransformComponent implements ScreenEvent {

    /** The scene object moved by this transform; null for a plain entity (an overlay, a background). */
    public final BasicObj owner;

    public MotionComponent(BasicObj owner) {
        this.owner = owner;
    }

    @Override
    public void setTransform(Matrix4 matrix) {
        transform.set(matrix);
        if (owner != null) owner.onLocalTransformChanged();
    }

    /** Tells the listeners the world matrix changed. */
    public void notifyListeners(Matrix4 world) {
        for (Observable.Observer<Matrix4> listener : new ArrayList<>(listeners)) {
            listener.accept(world);
        }
        for (Signal.Receiver receiver : entities) {
            receiver.accept(world);
        }
    }

    @Override
    public int getComponentId() {
        return MotionComponentType.ID;
    }

    @Override
    public void dispose() {
        listeners.clear();
    }
}
