package zb;

import app.config.NorleTec;
import app.poi.FocusController;
import app.scene5.SceneController;
import app.selection2.SelectionManager;
import app.selection2.SelectionState;
import cameras.SceneCamera;
import jd.AccessoryMenu;

/** The accessory menu of the focused point of interest: it opens on the point and stays on it. */
public class FocusAccessoryMenu extends AccessoryMenu {
    /** The point the menu is open on. */
    public NorleTec point;

    public FocusAccessoryMenu(SelectionManager sceneRef, SceneController scene, FocusController focus) {
        super(null, sceneRef, scene, focus);
    }

    /** Opens the menu on the point with the accessory actions of the selected object; animate fades it in. */
    public void showFor(NorleTec poi, boolean animate) {
        this.point = poi;
        SelectionState state = sceneRef.selection;
        if (state != null && state.target != null) {
            rebuildButtons(state.target.accessorySelection);
        }
        show();
        if (!animate) {
            setValues(new float[] {1f});
        }
    }

    /** Keeps the open menu on its point as the camera moves. */
    public void update(SceneCamera camera) {
        if (point != null && getVisibility()) {
            setPosition(point.getWorldPosition(), false);
        }
    }
}
