package bounds;

import com.badlogic.gdx.math.ConvexHull;
import com.badlogic.gdx.utils.FloatArray;

/** The outline of an object seen from above: a convex polygon of x, z pairs. */
public class Hull {

    public final FloatArray polygon;

    public Hull() {
        polygon = new FloatArray();
    }

    /** The convex hull of the x, z pairs. */
    public Hull(float[] points) {
        polygon = new ConvexHull().computePolygon(points, false);
    }

    public boolean isEmpty() {
        return polygon.size == 0;
    }
}
