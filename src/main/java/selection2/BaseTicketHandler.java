/*
 * Base pick listener whose id defaults to the runtime subclass's fully qualified class name.
 */
package selection2;

import app.picking.PickListeners;

public abstract class BaseTicketHandler implements PickListeners.PickListener {
    public String handlerId;

    public BaseTicketHandler() {
        this.handlerId = this.getClass().getName();
    }

    @Override
    public String getId() {
        return this.handlerId;
    }
}
