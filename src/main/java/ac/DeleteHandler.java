package ac;

import app.config.NorleTec;
import app.poi.FocusController;
import app.selection2.SelectionState;
import selection2.SelectionHandler;

/** Asks the app to remove the accessory at the focused point. */
public class DeleteHandler extends ActionHandler {

    public DeleteHandler(FocusController renderer) {
        super(renderer);
    }

    @Override
    public void apply(NorleTec point, SelectionState state, boolean notifyRenderer) {
        if (notifyRenderer) {
            dispatch(point, SelectionHandler.ApplyMode.DELETE);
        }
    }
}
