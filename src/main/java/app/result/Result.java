package app.result;

/**
 * A result handed to a focus controller's observers.
 */
public interface Result {
}
