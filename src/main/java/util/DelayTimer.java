package util;

/** A timer that expires a number of seconds after it was started. */
public class DelayTimer {

    public final double seconds;
    public boolean running;
    public long startTime;

    public DelayTimer(double seconds) {
        this.seconds = seconds;
    }

    /** True when it is not running, or when its time has passed. */
    public boolean isExpired() {
        return !running || System.currentTimeMillis() - startTime >= seconds * 1000.0;
    }
}
