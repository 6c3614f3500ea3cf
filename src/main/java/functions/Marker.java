/*
 * Empty interface; implementing it only tags a type, with nothing to implement.
 */
package functions;

public interface Marker {
}
