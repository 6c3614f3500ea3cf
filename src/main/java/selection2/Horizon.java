package selection2;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import app.config.NorleTec;
import app.poi.FocusController;
import app.selection2.SelectionManager;

/** The focus controller's pick handler: a point of interest tapped while focus is shown changes the focus. */
public class Horizon extends BaseTicketHandler {
    public final FocusController controller;
    public final SelectionManager selection;

    public Horizon(final FocusController controller, final SelectionManager selection) {
        this.controller = controller;
        this.selection = selection;
    }

    /** Hands the first point of interest hit to the controller; other picks go on to the next handlers. */
    @Override
    public boolean accepts(final Referencer.Ticket ticket) {
        if (!controller.isVisible()) {
            return false;
        }
        for (final Object hit : ticket.intersectedSimpleObj()) {
            if (hit instanceof NorleTec) {
                return controller.onSelectionChanged((NorleTec) hit);
            }
        }
        return false;
    }
}
