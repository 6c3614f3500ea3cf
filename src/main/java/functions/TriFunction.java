/*
 * Lambda-friendly function that takes three independently typed arguments and returns one result.
 */
package functions;

@FunctionalInterface
public interface TriFunction<T1, T2, T3, R> {

    R apply(T1 p1, T2 p2, T3 p3);

}
