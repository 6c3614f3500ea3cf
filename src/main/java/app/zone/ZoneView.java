package app.zone;

/** The zones of the focused furniture as the point-of-interest view shows them; no state while none are shown. */
public class ZoneView {
    public ZoneState state;
}
