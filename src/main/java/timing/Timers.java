package timing;

/** Named periods of the scene's work, timed between tick and tock. */
public final class Timers {
    private Timers() {
    }

    /** The last loading of models into the scene. */
    public static final Period LAST_LOADING_PERIOD = new Period();

    public static final class Period {
        private long start;
        private long duration;

        public synchronized void tick() {
            start = System.nanoTime();
        }

        public synchronized void tock() {
            duration = System.nanoTime() - start;
        }

        /** How long the last period lasted, in milliseconds. */
        public synchronized long millis() {
            return duration / 1_000_000L;
        }
    }
}
