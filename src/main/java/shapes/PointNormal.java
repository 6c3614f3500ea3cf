/*
 * Serializable pair of a point and a normal, each starting at zero.
 */
package shapes;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

public class PointNormal implements Serializable {
    public Vector3 point = new Vector3();
    public Vector3 normal = new Vector3();

    @Override
    public String toString() {
        // A point (1, 2, 3) with normal (0, 0, 1) prints as PointNormal[ p( 1.0 2.0 3.0 ) , n( 0.0
        // 0.0 1.0 ) ].
        return PointNormal.class.getSimpleName() + "[ p( " + this.point.x + " " + this.point.y + " " + this.point.z + " ) , n( " + this.normal.x + " " + this.normal.y + " " + this.normal.z + " ) ]";
    }
}
