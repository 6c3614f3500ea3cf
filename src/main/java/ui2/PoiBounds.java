/*
 * Keeps four rectangles as static fields and lets applyPoiState copy one of them into
 * fullScreenBounds according to a POI state. All four start as (0, 0, width, height) read from the
 * settings once, when the class loads, so later size changes are not picked up. They require
 * AppHelpers.getSettings() to return a DeviceInfo2.
 */
package ui2;

import app.DeviceInfo2;
import app.config.PoiObject;
import app.util2.AppHelpers;
import layout.Rect;

public class PoiBounds {
    public static final Rect fullScreenBounds =
            new Rect(
                    0,
                    0,
                    ((DeviceInfo2) AppHelpers.getSettings()).screenWidth(),
                    ((DeviceInfo2) AppHelpers.getSettings()).screenHeight()
            );

    public static final Rect focusBounds =
            new Rect(
                    0,
                    0,
                    ((DeviceInfo2) AppHelpers.getSettings()).screenWidth(),
                    ((DeviceInfo2) AppHelpers.getSettings()).screenHeight()
            );

    public static final Rect hiddenBounds =
            new Rect(
                    0,
                    0,
                    ((DeviceInfo2) AppHelpers.getSettings()).screenWidth(),
                    ((DeviceInfo2) AppHelpers.getSettings()).screenHeight()
            );

    public static final Rect unfocusBounds =
            new Rect(
                    0,
                    0,
                    ((DeviceInfo2) AppHelpers.getSettings()).screenWidth(),
                    ((DeviceInfo2) AppHelpers.getSettings()).screenHeight()
            );

    /**
     * fullScreenBounds is changed in place, so every holder of that reference sees the new values.
     * POI_VISIBLE and POI_UNVISIBLE both copy hiddenBounds. POI_FOCUS copies focusBounds when
     * isFullscreen is true and unfocusBounds otherwise. A null poiState throws
     * NullPointerException at the switch.
     */
    public static void applyPoiState(PoiObject.PoiState poiState, boolean isFullscreen) {
        switch (poiState) {
            case POI_VISIBLE:
                fullScreenBounds.set(hiddenBounds);
                break;

            case POI_FOCUS:
                fullScreenBounds.set(
                        isFullscreen ? focusBounds : unfocusBounds
                );
                break;

            case POI_UNVISIBLE:
                fullScreenBounds.set(hiddenBounds);
                break;
        }
    }
}
