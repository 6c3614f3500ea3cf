/*
 * Reports the device's screen facts through the AppConfig interface by reading libGDX's Gdx.input
 * and Gdx.graphics on every call. The one exception is the density bucket: it is worked out on the
 * first request, stored in cachedDensity and returned unchanged after that.
 */
package app;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Orientation;

import platform.AppConfig;

/// Laufzeit-Geräteprofil.
///
/// Liefert native Ausrichtung, Rotation, Anzeigedichte und Bildschirmgröße.
/// Die Dichtestufe wird beim ersten Abruf ermittelt und zwischengespeichert.
public class DeviceInfo2 implements AppConfig {
    public DensityBucket cachedDensity;

    @Override
    public int rotation() {
        return Gdx.input.getRotation();
    }

    public boolean isIosPortrait() {
        // The null checks let this be asked before libGDX has set up app and graphics, and it
        // answers false in that case. A square screen, where width equals height, also counts as
        // not portrait.
        return Gdx.app != null
                && Gdx.graphics != null
                && Gdx.app.getType() == Application.ApplicationType.iOS
                && Gdx.graphics.getWidth() < Gdx.graphics.getHeight();
    }

    @Override
    public DensityBucket densityBucket() {
        // The bucket is only computed while cachedDensity is null, so a later density change is
        // not seen unless the field is set back to null.
        if (cachedDensity == null) {
            var density = Gdx.graphics.getDensity();
            // Each upper bound is inclusive. A density of 1.25 fails the 0.75 and 1.0 checks and
            // passes 1.5, giving DENSITY_1_5. Exactly 2.0 gives DENSITY_2, and anything above 3.0
            // gives DENSITY_4.
            if (density <= 0.75f) {
                cachedDensity = DensityBucket.DENSITY_0_75;
            } else if (density <= 1.0f) {
                cachedDensity = DensityBucket.DENSITY_1;
            } else if (density <= 1.5f) {
                cachedDensity = DensityBucket.DENSITY_1_5;
            } else if (density <= 2.0f) {
                cachedDensity = DensityBucket.DENSITY_2;
            } else if (density <= 3.0f) {
                cachedDensity = DensityBucket.DENSITY_3;
            } else {
                cachedDensity = DensityBucket.DENSITY_4;
            }
        }
        return cachedDensity;
    }

    @Override
    public Orientation nativeOrientation() {
        return switch (Gdx.input.getNativeOrientation()) {
            case Portrait -> Orientation.Portrait;
            case Landscape -> Orientation.Landscape;
        };
    }

    @Override
    public float screenHeight() {
        // The value is clamped to at least 1, so a reported height of 0 or less comes back as 1.
        return Math.max(Gdx.graphics.getHeight(), 1);
    }

    @Override
    public float screenWidth() {
        return Math.max(Gdx.graphics.getWidth(), 1);
    }
}
