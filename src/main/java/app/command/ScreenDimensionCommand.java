/*
 * Takes three screen rectangles and stores them as x, y, width, height vectors in the shared
 * PoiBounds focus, unfocus and hidden bounds. While a point-of-interest target is selected, it
 * also copies the hidden bounds into the full-screen bounds. It then sizes the crop scene's
 * dimension label from the info rectangle and refreshes that label when it is visible. All three
 * rectangles must be set before perform.
 */
package app.command;

import app.commands.Command;
import app.poi.FocusController;
import app.scene5.SceneController;
import app.scene6.DimensionsLabel;
import camera.CameraController;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector4;
import layout.Rect;
import ui2.PoiBounds;

public class ScreenDimensionCommand extends Command {
    public Rectangle screenRect;
    public Rectangle overlayRect;
    public Rectangle infoRect;

    public ScreenDimensionCommand() {
        super();
        name = "Screen Dimension";
    }

    @Override
    public void perform(SceneController controller) {
        PoiBounds.focusBounds.set(toVector(screenRect));

        PoiBounds.unfocusBounds.set(toVector(overlayRect));

        final Vector4 infoVector = toVector(infoRect);
        final boolean selectionActive =
                controller.renderEngine.getService(FocusController.class).targetTracker.selected != null;
        final Rect hiddenBounds = PoiBounds.hiddenBounds;

        hiddenBounds.set(infoVector);

        // With no selected target, the full-screen bounds keep their previous value.
        if (selectionActive) {
            PoiBounds.fullScreenBounds.set(hiddenBounds);
        }

        final CameraController cropScene = controller.cropScene;
        final DimensionsLabel label = cropScene.dimensionLabel;

        if (label != null) {
            // The text size is the info rectangle's y plus 20, so y = 100 gives 120. It is set
            // even when the label is hidden.
            label.textSize = infoVector.y + 20.0F;

            if (label.getVisibility()) {
                cropScene.dimensionLabel.update(null);
            }
        }
    }

    /**
     * Convert a Rectangle to a Vector4F
     *
     * @param pRectangle The rectangle to convert
     * @return The Vector4F representation of the rectangle provided in parameter
     */
    public final Vector4 toVector(final Rectangle pRectangle) {
        // Each call allocates a new Vector4, and a null rectangle throws NullPointerException.
        return new Vector4(pRectangle.x, pRectangle.y, pRectangle.width, pRectangle.height);
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
