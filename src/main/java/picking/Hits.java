package picking;

import com.badlogic.gdx.math.Vector3;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

/** Results of casting a pick ray into the scene. */
public final class Hits {

    private Hits() {
    }

    /** Nothing was met. */
    public static final HitResult NO_HIT = HitResult.NONE;

    /** Where a ray met an object, and how far along the ray. */
    public static class HitResult extends geometry.Ray.Hit {
        /** No object was met. */
        public static final HitResult NONE = new HitResult(null, Float.POSITIVE_INFINITY, null);

        public final BasicObj object;
        public final Vector3 point;
        /** The name of what was met inside the object, such as a mesh part's material. */
        public final String name;

        public HitResult(BasicObj object, float distance, Vector3 point) {
            super(distance);
            this.object = object;
            this.point = point;
            this.name = null;
        }

        /** A hit on a named part of a mesh, at that distance along the ray. */
        public HitResult(float distance, String name) {
            super(distance);
            this.object = null;
            this.point = null;
            this.name = name;
        }

        @Override
        public boolean hit() {
            return isHit();
        }

        public boolean isHit() {
            return distance < Float.POSITIVE_INFINITY;
        }

        public boolean hasHit() {
            return isHit();
        }
    }
}
