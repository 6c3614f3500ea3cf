/*
 * Supplier-style callback whose get may throw any Exception, checked ones included.
 */
package functions;

@FunctionalInterface
public interface Getter<T> {
    T get() throws Exception;
}
