package lines;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/** Validated lines: their end points in pairs, and the length of each line. */
public class LineSet {
    public final List<Vector2> points;
    public final float[] lengths;

    public LineSet(List<Vector2> points, float[] lengths) {
        this.points = new ArrayList<>(points);
        this.lengths = lengths;
    }
}
