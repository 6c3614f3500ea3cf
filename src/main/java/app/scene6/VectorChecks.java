package app.scene6;

import vectors.Vector32;

/** Utils functions to check Vector32 values. */
public final class VectorChecks {

    /** @return |a-b| < eps. */
    public static boolean isWithin(final float a, final float b, final float eps) {
        // Strict comparison, so a difference of exactly eps is not within. Any NaN input gives
        // false.
        return Math.abs(a-b) < eps;
    }

    /** @return Whether the vector contains at least one component whose value is zero. */
    public static boolean hasZeroComponent(final Vector32 vector3) {
        // Exact float comparison; -0.0f also counts as zero.
        return vector3.x == 0 || vector3.y == 0 || vector3.z == 0;
    }

    /**
     * @return Whether the vector does not contain infinity or NaN components.
     */
    public static boolean isFinite(final Vector32 vector3) {
        return !Float.isNaN(vector3.x)
        && !Float.isInfinite(vector3.x)
        && !Float.isNaN(vector3.y)
        && !Float.isInfinite(vector3.y)
        && !Float.isNaN(vector3.z)
        && !Float.isInfinite(vector3.z);
    }

    /** @return Whether no component of the vector is positive. */
    public static boolean allNonPositive(final Vector32 vector3) {
        return vector3.x <= 0 && vector3.y <= 0 && vector3.z <= 0;
    }

    /** @return Whether at least one component of the vector is not zero. */
    public static boolean isNonZero(final Vector32 vector3) {
        return vector3.x != 0 || vector3.y != 0 || vector3.z != 0;
    }
}
