package app.api2;

/** AR settings: which engine the tracker runs on. */
public final class ArSettings {
    private ArSettings() {
    }

    public enum ShadeEngine {
        ARCORE_ENGINE,
        ARKIT_ENGINE,
        BRIDGE_ENGINE,
    }
}
