package point;

/**
 * A point of the plane in double coordinates, changed in place by the transforms.
 */
public class DoublePoint {
    public double x;
    public double y;
}
