package render;

import app.DeviceInfo2;
import app.util2.AppHelpers;
import com.badlogic.gdx.Input;
import physics.PhysicsConfig;
import shader.BackgroundPass;
import view.Projection;

/**
 * Shares one orthographic projection that is sized to the screen and centred on the origin.
 */
public abstract class ViewSetup {
    /**
     * One projection is shared by every user of ViewSetup, and changes made through it are visible
     * everywhere.
     */
    public static final Projection.Orthographic gl =
            (Projection.Orthographic) AppHelpers.Instancerize(Projection.Orthographic.class);

    public static void setupView(){
        //Pick up screen info
        final DeviceInfo2 settings = (DeviceInfo2) AppHelpers.getSettings();
        //Set-Up orthogonal Matrix with the screen size, centred on the origin.
        gl.setToOrtho(false, settings.screenWidth(), settings.screenHeight());
        // This shifts by half the screen size; for example, 1080 x 1920 gives a translation of
        // (-540, -960, 0).
        gl.translate(-(settings.screenWidth() / 2f), -(settings.screenHeight() / 2f), 0f);
        //update changes
        gl.update();
    }

    /** Builds what the view draws. */
    public void beginFrame() {
        createView();
    }

    public void createView() {
    }

    public abstract void endFrame();

    /** Frees what the view draws. */
    public void clearFrame() {
        releaseView();
    }

    public void releaseView() {
    }

    public abstract void setViewport(int width , int height);

    public static abstract class ScreenOrientation extends ViewSetup{
        /**
         * Flips the up axis of the projection depending on the native orientation
         * and the rotation of the device.
         */
        public void applyOrientation(BackgroundPass pass){
            final DeviceInfo2 info = (DeviceInfo2) AppHelpers.getSettings();
            // Portrait devices flip at rotation 180 with physics enabled and at 270 otherwise;
            // landscape devices flip at the opposite values. Any other rotation keeps +y up.
            if ((info.nativeOrientation() == Input.Orientation.Portrait && (PhysicsConfig.isPhysicsEnabled() ? info.rotation() == 180 : info.rotation() == 270))
                    || (info.nativeOrientation() == Input.Orientation.Landscape && (PhysicsConfig.isPhysicsEnabled() ? info.rotation() == 270 : info.rotation() == 180))) {
                gl.setUp(0f, -1f, 0f);
            }
            else {
                gl.setUp(0f, 1f, 0f);
            }
            // The changed up vector takes effect only after this update.
            gl.update();
        }
    }
}
