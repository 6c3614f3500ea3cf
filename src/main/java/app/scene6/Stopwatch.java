package app.scene6;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Contains a counter.
 */
public class Stopwatch {

    public long startMillis = 0;
    public boolean running = false;

    /**
     * Computes elapsed time in seconds between start and current time.
     * Returns 0 if not running.
     *
     * @return elapsed time in seconds
     */
    public float elapsedSeconds() {
        if (running) {
            // Milliseconds to seconds; for example, 1500 ms gives 1.5. startMillis only matters
            // while running is true.
            return (TimeUtils.millis() - startMillis) / 1000.0f;
        } else {
            return 0.0f;
        }
    }

}
