package app.scene6;

import app.picking.PickListeners;
import app.picking.PickListeners.PickListener;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import observe.Observable;

import collection.ItemList;

import events.Events;

/**
 * This class observes picks, and then calls listeners.
 */
public class PickListenerRegistrar implements Observable.Observer {
    public final PickListeners pickListeners;

    public PickListenerRegistrar() {
        pickListeners = new PickListeners();
        // Picks are dispatched to this registrar from construction on, even before any listener is
        // added.
        Events.pick.subscribe(this);
    }

    /**
     * Adds a listener.
     * This avoids any duplicate.
     *
     * @param listener Listener to add.
     */
    public void addPickListener(
        final PickListener listener
    ) {
        // Matched by id, so a listener whose id is already present is dropped, not replaced.
        if (pickListeners.listeners.first(
            (PickListener other) -> PickListeners.sameId(listener, other)
        ) == null) {
            pickListeners.listeners.add(listener);
        }
    }

    @Override
    public void accept(final Object argObj) {
        // The cast assumes only PickEvent objects are published on Events.pick; anything else
        // throws ClassCastException.
        final Events.PickEvent arg = (Events.PickEvent) argObj;
        // One pick per event; every listener sees the same ticket, in insertion order.
        final Referencer.Ticket ticket = Referencer.getInstance().pickObj(arg.screenX, true, arg.screenY);
        final ItemList<PickListener> listeners = pickListeners.listeners;
        // Stops at the first listener that accepts the pick.
        for (int i = 0; i < listeners.size; i++) {
            if (((PickListener) listeners.items[i]).accepts(ticket)) {
                break;
            }
        }
    }
}
