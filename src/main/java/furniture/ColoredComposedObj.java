/*
 * A composed object with no parent that starts hidden and listens to the ObjectLayer's objectAdded
 * and objectRemoved events from construction until remove. The two handlers are EventDispatcher
 * kind 0 and CallbackDispatcher kind 1. It also offers a static check of whether a pickable node
 * has an object attached.
 */
package furniture;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;

import app.scene5.ObjectLayer;
import color.RgbaColor;
import observe.Observable;
import scene.Pickable2;

public class ColoredComposedObj extends ComposedObj {

    public final static int defaultIndex = 0;

    static {
        Float alpha;
        // Transparent Aqua
        new RgbaColor(Float.valueOf(0.094f), Float.valueOf(0.925f), Float.valueOf(0.847f), alpha = Float.valueOf(0.8f));
        // Transparent Red
        new RgbaColor(Float.valueOf(0.945f), Float.valueOf(0.211f), Float.valueOf(0.196f), alpha);
        new RgbaColor(Float.valueOf(0.313f), Float.valueOf(0.807f), Float.valueOf(0.109f), alpha);
    }

    public final Observable.Observer<Furniture2> onChildAdded = new EventDispatcher(this, 0);
    public final Observable.Observer<Furniture2> onChildRemoved = new CallbackDispatcher(this, 1);

    public ColoredComposedObj() {
        super(null);
        
        hide();

        // The same observer fields are later passed to unsubscribe in remove, so each instance
        // stays registered until remove runs and then drops exactly these two subscriptions.
        ObjectLayer.objectAdded.subscribe(onChildAdded);
        ObjectLayer.objectRemoved.subscribe(onChildRemoved);
    }

    /** Removes the object and unsubscribes from the object layer events. */
    @Override
    public void remove(){
        // The base removal runs before the subscriptions are dropped.
        super.remove();
        ObjectLayer.objectAdded.unsubscribe(onChildAdded);
        ObjectLayer.objectRemoved.unsubscribe(onChildRemoved);
    }

    /**
     * Checks if the given node holds an object.
     * @param node
     * @return
     */
    private static boolean hasAttachedObject(final Pickable2.PickableNode node) {
        // True when the node holds a non-null object; a null node throws NullPointerException
        // here.
        return node.getObject() != null;
    }

    /**
     * Public access to {@link #hasAttachedObject}.
     * @param node
     * @return
     */
    public static boolean isAttached(final Pickable2.PickableNode node) {
        return hasAttachedObject(node);
    }
}
