package overlays;

/** An overlay drawn over the 3D view; a refresh signal has it rebuilt on the next frame. */
public class OverlayLayer {

    /** Set when the overlay must be rebuilt before it is drawn again. */
    public boolean dirty = true;

    public static void handleRefresh(OverlayLayer layer, Void ignored) {
        layer.dirty = true;
    }
}
