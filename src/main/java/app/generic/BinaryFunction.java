package app.generic;

/**
 * A function of two values.
 */
public interface BinaryFunction<A, B, R> {
    R apply(A first, B second);
}
