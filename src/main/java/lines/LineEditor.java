package lines;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/** Lines drawn on a photo, as pairs of points: each two points placed make one line. */
public class LineEditor {
    public final List<Vector2> points = new ArrayList<>();
    /** Told of the lines once they are validated; without one, nothing is validated. */
    public Listener listener;

    public void addPoint(float x, float y) {
        points.add(new Vector2(x, y));
    }

    public void clear() {
        points.clear();
    }

    public interface Listener {
        void onValidated(LineSet lines);
    }
}
