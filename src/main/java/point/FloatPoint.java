package point;

/**
 * A point of the plane in float coordinates, changed in place by the transforms.
 */
public class FloatPoint {
    public float x;
    public float y;
}
