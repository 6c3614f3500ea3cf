package furniture;

import com.badlogic.gdx.utils.Array;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import vectors.Vector32;

/**
 * Draws a room's outline as it is taken: the floor corners first, then the ceiling height. The
 * supported object follows the view and tells where the next point would be; preview shows the
 * lines up to it.
 */
public class RoomOutliner extends ComposedObj implements SupportedObj.SupportListener {

    /** The step of the outline being taken. */
    public enum Mode {
        FLOOR_CORNERS,
        UP_CEILING,
        FINISHED
    }

    public Mode mode = Mode.FLOOR_CORNERS;
    /** The floor corners taken so far, in order. */
    public final Array<Vector32> points = new Array<>();
    /** The lines from the points taken to the supported object; null before the first one. */
    public SimpleObj preview;
    public SupportedObj supported;

    public RoomOutliner(BasicObj parent) {
        super(parent);
    }
}
