package tb;

import app.api2.ArSettings;
import app.api2.SceneSource;
import app.api2.ShadeSearchStates;
import app.api2.TrackerMessages;
import app.scene5.ObjectLayer;
import app.scene5.RoomPlacer;
import vectors.Vector32;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the AR session's search for a surface and steps the scene through it. Without an AR
 * session (the AR stand-in says AR is unsupported) no state ever arrives, so the steps never run.
 */
public class Tracker {
    public static final TrackerMessages log = new TrackerMessages();

    public final SceneHost host;
    public final Display display = new Display();
    public final Objects objects = new Objects();
    public SceneSource source;
    public boolean enabled;
    public boolean ready;
    public ShadeSearchStates.SearchStatus state;
    public ShadeSearchStates.SearchStatus previousState;
    public ArSettings.ShadeEngine engine = ArSettings.ShadeEngine.ARCORE_ENGINE;
    /** The session mode last asked for (1: restart the search). */
    public short mode;

    public Tracker(SceneHost host) {
        this.host = host;
    }

    public void attach(SceneSource source) {
        this.source = source;
    }

    public void changeState(short mode) {
        this.mode = mode;
    }

    /** No surface yet: the furniture is hidden until one is found. */
    public void enterSearching() {
        display.message = ShadeSearchStates.SearchStatus.SEARCHING;
        host.hideAll();
    }

    public void enterInitializing() {
        display.message = ShadeSearchStates.SearchStatus.INITIALIZING;
    }

    /** A surface is tracked: the furniture is placed on it. */
    public void enterTracking(boolean bridgeEngine) {
        display.message = ShadeSearchStates.SearchStatus.TRACKING;
        if (!bridgeEngine) {
            host.prepareFlooring();
        }
    }

    /** The layers waiting for the surface are placed now. */
    public void finishTracking() {
        objects.items.clear();
    }

    /**
     * Puts the layer's objects back around the scene origin (the tracked anchor in AR) and
     * publishes their new placement; an empty layer is left as it is. The move is immediate:
     * without an AR session there is no anchor to animate towards.
     */
    public void recenter(boolean animate, ObjectLayer layer) {
        if (layer.isNotEmpty()) {
            RoomPlacer.recenter(new Vector32(0f));
        }
    }

    /** A surface is tracked. */
    public boolean isTracking() {
        return state == ShadeSearchStates.SearchStatus.TRACKING;
    }

    /** The AR session is on and the camera follows a tracked surface. */
    public boolean isFollowing() {
        return enabled && isTracking();
    }

    /** What the tracker overlays show. */
    public static class Display {
        public final List<Object> overlays = new ArrayList<>();
        public ShadeSearchStates.SearchStatus message;
    }

    /** The object layers waiting for a tracked surface. */
    public static class Objects {
        public final ArrayDeque<Object> items = new ArrayDeque<>();
    }
}
