package bounds;

import java.util.Objects;

import com.badlogic.gdx.math.collision.Ray;
import vectors.Vector32;

/**
 * Axis aligned bounding box that supports expanding.
 * Whenever a new vertex is inserted and its pos is outside of the current Bound, grow the volume.
 */
public class BoundingBox2
{
    //Corners
    public final Vector32 min = new Vector32(Float.POSITIVE_INFINITY);
    /**
     * Starting min at +infinity and max at -infinity makes the first expanded point become both
     * corners.
     */
    public final Vector32 max = new Vector32(Float.NEGATIVE_INFINITY);

    // dimensional info (updated whenever the corners change)
    public final Vector32 center = new Vector32(0f);
    /**
     * Until the first expand or set, size stays -infinity and center stays 0.
     */
    public final Vector32 size = new Vector32(Float.NEGATIVE_INFINITY);

    //Expand Volume based on incoming point
    public void expandToInclude(Vector32 point){
        // Each axis grows independently, so one point can move both corners.
        min.set(Math.min(min.x, point.x), Math.min(min.y, point.y), Math.min(min.z, point.z));
        max.set(Math.max(max.x, point.x), Math.max(max.y, point.y), Math.max(max.z, point.z));

        // Size and center are derived from the corners; for example, min (0,0,0) and max (2,4,6)
        // give size (2,4,6) and center (1,2,3).
        this.size.set(max);
        this.size.sub(min);
        this.center.set(max);
        this.center.add(min);
        this.center.scl(0.5f);
    }

    /**
     * This is a slab test. A zero direction component divides to plus or minus infinity in float
     * arithmetic, which still bounds that axis.
     */
    public boolean intersects(Ray ray) {
        double t_min = (min.x - ray.origin.x) / ray.direction.x;
        double t_max = (max.x - ray.origin.x) / ray.direction.x;
        double t1 = Math.min(t_min, t_max);
        double t2 = Math.max(t_min, t_max);

        double t_min1 = (min.y - ray.origin.y) / ray.direction.y;
        double t_max1 = (max.y - ray.origin.y) / ray.direction.y;
        t1 = Math.max(t1, Math.min(t_min1, t_max1));
        t2 = Math.min(t2, Math.max(t_min1, t_max1));

        double t_min2 = (min.z - ray.origin.z) / ray.direction.z;
        double t_max2 = (max.z - ray.origin.z) / ray.direction.z;
        t1 = Math.max(t1, Math.min(t_min2, t_max2));
        t2 = Math.min(t2, Math.max(t_min2, t_max2));

        // The exit must lie past both the entry and the ray origin, so boxes behind the origin
        // miss, and an origin inside the box hits.
        return t2 > Math.max(t1, 0);
    }

    /**
     * Sets the corners of this bounding box to copies of the given min and max vector
     * and updates center and size.
     * @param min the specified min vector
     * @param max the specified max vector
     * @return this bounding box for the purpose of chaining methods together.
     */
    public BoundingBox2 set (final Vector32 min, final Vector32 max) {
        // Values are copied, so the arguments stay independent of this box.
        this.min.set(min);
        this.max.set(max);

        this.size.set(this.max);
        this.size.sub(this.min);
        this.center.set(this.max);
        this.center.add(this.min);
        this.center.scl(0.5f);
        return this;
    }

    /**
     * Equivalent borders are recognized to the extent that
     * all min and max values are equal
     * @param o Object to compare with.
     * @return true   : compared object is a bounding box of equal min and max values.
     *         false: default
     */
    @Override
    public boolean equals(final Object o){
        if (this == o) return true;
        // The exact class is compared, so a subclass instance never equals a BoundingBox2.
        if (o == null || BoundingBox2.class != o.getClass()) return false;
        final BoundingBox2 that = (BoundingBox2) o;
        // Center and size are ignored because they are derived from the corners.
        return min.equals(that.min) && max.equals(that.max);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public int hashCode(){
        // Hashes the same fields that equals compares.
        return Objects.hash(min, max);
    }

}
