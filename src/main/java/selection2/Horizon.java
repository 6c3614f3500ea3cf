package selection2;

import app.poi.FocusController;
import app.selection2.SelectionManager;

/** The focus controller's pick handler: the selection handler bound to that controller. */
public class Horizon extends SelectionHandler {

    public Horizon(final FocusController controller, final SelectionManager selection) {
        super(controller, selection);
    }
}
