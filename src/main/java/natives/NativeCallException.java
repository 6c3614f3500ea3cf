package natives;

/** A native call that failed; code tells which step failed. */
public class NativeCallException extends RuntimeException {
    public final int code;

    public NativeCallException(String message, int code) {
        super(message + " (code " + code + ")");
        this.code = code;
    }
}
