package platform;

import app.DensityBucket;
import com.badlogic.gdx.Input;

/**
 * What the 3D engine needs to know of the device's screen.
 */
public interface AppConfig {
    int rotation();

    DensityBucket densityBucket();

    Input.Orientation nativeOrientation();

    float screenHeight();

    float screenWidth();
}
