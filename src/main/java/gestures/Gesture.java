package gestures;

/** A gesture on the 3D view. */
public final class Gesture {

    private Gesture() {
    }

    /** One gesture as it happens, at a point of the screen in pixels. */
    public static class Event {
        public final float x;
        public final float y;

        public Event(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
