package generic;

/**
 * Turns two values into one.
 */
public interface BiTransformer<A, B, R> {
    R call(A first, B second);
}
