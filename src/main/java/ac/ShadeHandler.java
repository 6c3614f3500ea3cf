package ac;

import app.config.NorleTec;
import app.poi.FocusController;
import app.selection2.SelectionState;
import selection2.SelectionHandler;

/** Turns the selection's points to choosing a shade, and asks for the focused one's. */
public class ShadeHandler extends ActionHandler {

    public ShadeHandler(FocusController renderer) {
        super(renderer);
    }

    @Override
    public void apply(NorleTec point, SelectionState state, boolean notifyRenderer) {
        switchPoints(state, NorleTec.ConfigMode.SHADE);
        if (notifyRenderer) {
            dispatch(point, SelectionHandler.ApplyMode.SHADE);
        }
    }
}
