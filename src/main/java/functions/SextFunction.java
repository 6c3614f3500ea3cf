/*
 * Lambda-friendly function that takes six independently typed arguments and returns one result.
 */
package functions;

@FunctionalInterface
public interface SextFunction<T1, T2, T3, T4, T5, T6, R> {

    R apply(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5, T6 p6);
}
