package shapes;

import java.io.Serializable;

import primitives.Normal3;
import primitives.Point3;

/**
 * Pairs a point with its normal. Both fields start as new instances, but they are public and can
 * be replaced.
 */
public class PointNormal implements Serializable {
    public Point3 point = new Point3();
    public Normal3 normal = new Normal3();

    @Override
    public String toString() {
        return PointNormal.class.getSimpleName() + "[ p( " + this.point.x + " " + this.point.y + " " + this.point.z + " ) , n( " + this.normal.x + " " + this.normal.y + " " + this.normal.z + " ) ]";
    }
}
