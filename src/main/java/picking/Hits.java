package picking;

import com.badlogic.gdx.math.Vector3;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

/** Results of casting a pick ray into the scene. */
public final class Hits {

    private Hits() {
    }

    /** Where a ray met an object, and how far along the ray. */
    public static class HitResult {
        /** No object was met. */
        public static final HitResult NONE = new HitResult(null, Float.POSITIVE_INFINITY, null);

        public final BasicObj object;
        public final float distance;
        public final Vector3 point;

        public HitResult(BasicObj object, float distance, Vector3 point) {
            this.object = object;
            this.distance = distance;
            this.point = point;
        }

        public boolean isHit() {
            return object != null;
        }

        public boolean hasHit() {
            return isHit();
        }
    }
}
