/*
 * Two-argument consumer that returns nothing and may throw CheckedFailure to its caller.
 */
package functions;

import failures.CheckedFailure;

@FunctionalInterface
public interface ThrowingBiConsumer<T1, T2> {
    void accept(T1 p1, T2 p2) throws CheckedFailure;
}
