/*
 * Relays ObjectLayer events into a TextSystem. Kind 0 casts the event to an object map and
 * forwards it as a label event, while any other kind casts it to a child object and forwards it as
 * a view update.
 */
package app.text;

import app.scene5.ObjectLayer;
import furniture.ChildObj;
import observe.Observable;

public final class TextChangeListener implements Observable.Observer {
    public final int kind;
    public final TextSystem owner;

    public TextChangeListener(TextSystem owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object event) {
        switch (kind) {
            case 0:
                TextSystem.forwardEvent(owner, (ObjectLayer.ObjectMap) event);
                break;
            default:
                TextSystem.forwardUpdate(owner, (ChildObj) event);
        }
    }
}
