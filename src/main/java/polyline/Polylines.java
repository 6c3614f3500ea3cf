package polyline;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

/** Measures of lines given as pairs of points. */
public final class Polylines {

    private Polylines() {
    }

    /**
     * The length of each line, the lines being the pairs of points from index from on: (from,
     * from + 1), (from + 2, from + 3)... An unpaired last point is left out.
     */
    public static float[] measure(List<Vector2> points, int from) {
        float[] lengths = new float[Math.max(0, (points.size() - from) / 2)];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = points.get(from + 2 * i).dst(points.get(from + 2 * i + 1));
        }
        return lengths;
    }
}
