/*
 * Generic marker with two type parameters and no methods at all.
 */
package functions;

public interface BiMarker<T1, T2> {
}
