package failures;

/**
 * A failure a function declares it may throw, for its caller to handle.
 */
public class CheckedFailure extends Exception {

    public CheckedFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
