package ac;

import app.config.NorleTec;
import app.poi.FocusController;
import app.poi.PoiSelector;
import app.selection2.SelectionState;
import selection2.SelectionHandler;

/**
 * What one button of the accessory menu does to the focused point and the selection. The app
 * learns of a change through PoiSelector.changeBus, as for a picked point.
 */
public abstract class ActionHandler {
    public final FocusController renderer;

    protected ActionHandler(FocusController renderer) {
        this.renderer = renderer;
    }

    public abstract void apply(NorleTec point, SelectionState state, boolean notifyRenderer);

    /** Puts every point of the selection in the mode and refreshes the markers. */
    protected void switchPoints(SelectionState state, NorleTec.ConfigMode mode) {
        if (state == null) {
            return;
        }
        for (NorleTec point : state.collectSelectable()) {
            point.setMode(mode);
        }
        renderer.notifyChanges();
    }

    protected static void dispatch(NorleTec point, SelectionHandler.ApplyMode mode) {
        if (point != null) {
            PoiSelector.changeBus.dispatch(new SelectionHandler.SavedState(point, mode));
        }
    }
}
