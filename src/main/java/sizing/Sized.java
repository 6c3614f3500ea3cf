/*
 * Reports an integer height; T appears in no member.
 */
package sizing;

public interface Sized<T> {
    int getHeight();
}
