package generic;

/**
 * Turns one value into another.
 */
public interface Transformer<T, R> {
    R call(T value);
}
