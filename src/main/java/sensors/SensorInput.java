package sensors;

import shades.ShadePosition;

/**
 * A shade position read from the device's motion sensors; its overrides are the sensors that
 * move it.
 */
public interface SensorInput extends ShadePosition {
    enum Type implements ShadePosition.ShadeOverride {
        GRAVITY, GYROSCOPE
    }
}
