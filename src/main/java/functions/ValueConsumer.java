/*
 * One-argument sink that returns nothing and declares no checked exceptions.
 */
package functions;

@FunctionalInterface
public interface ValueConsumer<T> {
    void accept(T value);
}
