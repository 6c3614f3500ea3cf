package viewer;

import app.scene7.SceneManager;
import ecs.Screen;

/** The state of the 3D view: the scene it shows, and whether loaded items may go where it looks. */
public class ViewState {

    /** The scene the view shows. */
    public final Screen scene;
    /** Loaded items with no room to go in are put where the camera looks. */
    public boolean placeInView = true;

    public ViewState(Screen scene) {
        this.scene = scene;
    }

    /** A frozen view is not redrawn (a photo is shown instead). */
    public boolean isFrozen() {
        return SceneManager.getInstance().frozen;
    }
}
