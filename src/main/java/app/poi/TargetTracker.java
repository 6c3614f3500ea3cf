package app.poi;

import app.config.NorleTec;
import app.selection2.SelectionManager;

/** The poi selector the focus controller drives: the point selected last, which the accessory actions apply to. */
public class TargetTracker extends PoiSelector {
    /** The point the accessory menu acts on (the focused one). */
    public NorleTec point;

    public TargetTracker(SelectionManager selection) {
        super(selection);
    }

    @Override
    public void select(NorleTec poi, boolean mutli) {
        super.select(poi, mutli);
        point = selected;
    }
}
