package values;

/**
 * A value held by another object; unwrap() gives the value itself.
 */
public interface Wrapper {
    Object unwrap();
}
