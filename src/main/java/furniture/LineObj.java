package furniture;

import com.badlogic.gdx.utils.Array;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import color.RgbaColor;
import vectors.Vector32;

/** Line segments drawn in one colour; the points come in pairs, each pair a segment. */
public class LineObj extends SimpleObj {

    /** The colour of the floor outline (selection_color_primary). */
    public static final RgbaColor FLOOR_COLOR = new RgbaColor(0x1565C0FF);

    public final RgbaColor color;
    public final Array<Vector32> points;

    public LineObj(BasicObj parent, RgbaColor color, Array<Vector32> points) {
        super(parent);
        this.color = color;
        this.points = new Array<>(points);
        // The bounds hold every end point of the segments.
        for (Vector32 point : this.points) {
            objectBounds.extend(point);
        }
    }
}
