package app.picking;

import com.badlogic.gdx.utils.Disposable;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import collection.ItemList;

/**
 * Pick listeners repository.
 */
public class PickListeners implements Disposable {

    /**
     * Interface used for the event registery
     */
    public interface PickListener {
        public String getId();
        public boolean accepts(Referencer.Ticket pick); // true stops the following listeners
    }

    /**
     * Compares by id only, so two listeners with equal ids count as the same. b's id must not be
     * null, or this throws.
     */
    public static boolean sameId(final PickListener a, final PickListener b) {
       return b.getId().equals(a.getId());
    }

    /**
     * Pick listeners.
     */
    public final ItemList<PickListener> listeners;

    public PickListeners() {
        this.listeners = new ItemList<>(16);
    }

    @Override
    public void dispose() {
        // Only drops the references; the listeners themselves are not disposed.
        this.listeners.clear();
    }
}
