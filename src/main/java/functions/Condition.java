/*
 * Single-method predicate that decides whether a value passes, usable as a lambda.
 */
package functions;

@FunctionalInterface
public interface Condition<T> {
    boolean test(T value);
}
