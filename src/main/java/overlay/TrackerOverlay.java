package overlay;

import od.Marker;
import tb.Tracker;

/** The overlay showing the AR tracker's state, shown on the tracker's display until removed. */
public class TrackerOverlay implements Marker {
    public final Object parent;
    public final Tracker.Display display;

    public TrackerOverlay(Object parent, Tracker.Display display) {
        this.parent = parent;
        this.display = display;
        display.overlays.add(this);
    }

    @Override
    public void remove() {
        display.overlays.remove(this);
    }
}
