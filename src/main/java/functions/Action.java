/*
 * Callback that takes no input, returns nothing and declares no checked exceptions.
 */
package functions;

@FunctionalInterface
public interface Action {
    void run();
}
