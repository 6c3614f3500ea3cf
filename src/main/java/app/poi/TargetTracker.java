package app.poi;

import app.config.NorleTec;
import app.config.PoiObject.PoiState;
import app.selection2.SelectionManager;

/** The point of interest the focus follows: the one selected last, which the accessory actions apply to. */
public class TargetTracker {
    public final SelectionManager selection;
    /** The focused point; null before the first selection. */
    public NorleTec selected;
    /** The point the accessory menu acts on (the focused one). */
    public NorleTec point;

    public TargetTracker(SelectionManager selection) {
        this.selection = selection;
    }

    /** Focuses the point: the one focused before goes back to plain visible. */
    public void select(NorleTec poi, boolean animate) {
        if (selected != null && selected != poi && selected.state == PoiState.POI_FOCUS) {
            selected.setState(PoiState.POI_VISIBLE);
        }
        selected = poi;
        point = poi;
        if (poi != null) {
            poi.setState(PoiState.POI_FOCUS);
        }
    }
}
