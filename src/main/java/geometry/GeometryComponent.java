package geometry;

import com.badlogic.gdx.math.Vector3;

import ecs.ScreenEvent;
import geometrykeys.GeometryComponentTypes;
import vector.Vec3;

/**
 * The geometry of a parametric furniture: the corners of the box its sizes may span, in
 * millimetres, and the unit its measures are shown in.
 */
public class GeometryComponent implements ScreenEvent {

    /** A unit the measures are shown in, with its factor from millimetres and its symbol. */
    public enum ModelUnit {
        MILLIMETRE(1.0f, "mm"),
        CENTIMETRE(0.1f, "cm"),
        METRE(0.001f, "m"),
        INCH(1.0f / 25.4f, "in");

        public final float conversionFromMm;
        public final String symbol;

        ModelUnit(float conversionFromMm, String symbol) {
            this.conversionFromMm = conversionFromMm;
            this.symbol = symbol;
        }
    }

    /** What the geometry is made from. */
    public static class Spec {
        public final Vec3 minCorner = new Vec3(0.0f);
        public final Vec3 maxCorner = new Vec3(0.0f);
        public ModelUnit unit = ModelUnit.CENTIMETRE;
    }

    public final Spec spec;

    public GeometryComponent(Spec spec) {
        this.spec = spec;
    }

    public Vec3 getMaxCorner() {
        return spec.maxCorner;
    }

    /** Whether the point lies outside the box from the min corner to the max corner. */
    public boolean isOutside(Vector3 point) {
        Vec3 min = spec.minCorner;
        Vec3 max = spec.maxCorner;
        return point.x < min.x || point.y < min.y || point.z < min.z
                || point.x > max.x || point.y > max.y || point.z > max.z;
    }

    @Override
    public int getComponentId() {
        return GeometryComponentTypes.KEY;
    }

    @Override
    public void dispose() {
    }
}
