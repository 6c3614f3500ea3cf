/*
 * Two-argument function whose method is named apply2 and may throw CheckedFailure.
 */
package functions;

import failures.CheckedFailure;

@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R> {
    R apply2(T1 p1, T2 p2) throws CheckedFailure;
}
