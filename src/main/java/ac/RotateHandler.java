package ac;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import java.util.HashMap;
import java.util.Map;

import app.config.NorleTec;
import app.poi.FocusController;
import app.scene5.RoomPlacer;
import app.scene5.SceneController;
import app.selection2.SelectionState;
import furniture.ChildObj;

/**
 * Turns the accessory at the focused point a quarter turn about its up axis and publishes its
 * new placement, keyed by the accessory under its furniture's id.
 */
public class RotateHandler extends ActionHandler {
    public static final float QUARTER_TURN = 90.0f;
    public final SceneController navigation;

    public RotateHandler(FocusController renderer, SceneController navigation) {
        super(renderer);
        this.navigation = navigation;
    }

    @Override
    public void apply(NorleTec point, SelectionState state, boolean notifyRenderer) {
        if (point == null || point.model == null) {
            return;
        }
        ChildObj model = point.model;
        model.rotateAround(model.getUpAxis(), QUARTER_TURN, model.getWorldPosition());
        if (notifyRenderer) {
            Map<Long, Model3D.Snapshot> moved = new HashMap<>();
            moved.put(model.id, new Model3D.Snapshot(model));
            RoomPlacer.placementSubject.setValue(new RoomPlacer.PlacementState(moved, model.getRootParent().id));
        }
    }
}
