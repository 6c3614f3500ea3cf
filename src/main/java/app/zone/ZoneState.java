package app.zone;

/** Whether the zones shown on a furniture are all selected at once. */
public class ZoneState {
    public boolean enabled;

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}
