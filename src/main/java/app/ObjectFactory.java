package app;

import builtin.BuiltinEffects;
import graphics.CameraControls;
import platform.AppConfigHolder;

/// Erzeugt je nach Index ein neues Objekt:
/// 0 liefert einen [BuiltinEffects.DefaultBlend], jeder andere Wert [CameraControls].
public final class ObjectFactory implements AppConfigHolder.Factory {
    public final int type;

    /**
     * These are shared registry entries, but create() still returns a new object on every call.
     */
    public static final ObjectFactory primaryFactory = new ObjectFactory(0);
    public static final ObjectFactory secondaryFactory = new ObjectFactory(1);


    public ObjectFactory(int type) {
        this.type = type;
    }

    @Override
    public Object create() {
        return switch (type) {
            case 0 -> new BuiltinEffects.DefaultBlend();
            // Any type other than 0 yields CameraControls, so secondaryFactory's 1 matters only as
            // a non-zero value.
            default -> new CameraControls();
        };
    }
}
