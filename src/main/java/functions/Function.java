/*
 * One-argument mapping whose apply may throw CheckedFailure, so callers must handle it.
 */
package functions;

import failures.CheckedFailure;

@FunctionalInterface
public interface Function<T, R> {


    R apply(T input) throws CheckedFailure;
}
