package geometry;

import com.badlogic.gdx.math.Vector3;

import vectors.Vector32;

/** A ray cast into the scene: an origin and a unit direction. */
public class Ray extends com.badlogic.gdx.math.collision.Ray {

    public Ray(Vector3 origin, Vector3 direction) {
        super(origin, direction);
    }

    /** The point at that distance along the ray. */
    public Vector32 pointAt(float distance) {
        Vector32 point = new Vector32(0f);
        getEndPoint(point, distance);
        return point;
    }

    /** How far along a ray it met something. */
    public static class Hit {
        /** Nothing was met. */
        public static final Hit NONE = new Hit(Float.POSITIVE_INFINITY);

        public final float distance;

        public Hit(float distance) {
            this.distance = distance;
        }

        /** Whether the ray met anything. */
        public boolean hit() {
            return distance < Float.POSITIVE_INFINITY;
        }

        public boolean isHit() {
            return hit();
        }
    }
}
