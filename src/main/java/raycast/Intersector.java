package raycast;

/** Ray intersection results. */
public final class Intersector {
    private Intersector() {
    }

    /** How far along the ray the hit lies; NONE when the ray misses. */
    public static final class Result {
        public static final Result NONE = new Result(Float.NaN);

        public final float distance;

        public Result(float distance) {
            this.distance = distance;
        }

        public boolean isHit() {
            return !Float.isNaN(distance);
        }
    }
}
