package errors;

/** A failure of one class of the scene, which it names. */
public class TypedException extends RuntimeException {

    public final Class<?> source;

    public TypedException(Class<?> source, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
    }
}
