package raycast;

import com.badlogic.gdx.math.Vector3;

/** A plane by its normal and its signed distance from the origin (normal . p + distance = 0 on the plane). */
public class Plane extends com.badlogic.gdx.math.Plane {
    public final float distance;

    public Plane(Vector3 normal, Vector3 point) {
        super(normal, point);
        this.distance = d;
    }
}
