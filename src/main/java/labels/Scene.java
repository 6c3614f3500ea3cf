package labels;

import com.badlogic.gdx.math.Rectangle;

import app.DeviceInfo2;
import app.util2.AppHelpers;

/** The scene the screen labels are laid out on. */
public final class Scene {

    private Scene() {
    }

    /** Where labels go when nothing else places them. */
    public static final class Defaults {

        private Defaults() {
        }

        /** The frame labels are placed in by default: the whole device screen. */
        public static Rectangle position() {
            final DeviceInfo2 device = (DeviceInfo2) AppHelpers.getSettings();
            return new Rectangle(0.0f, 0.0f, device.screenWidth(), device.screenHeight());
        }
    }
}
