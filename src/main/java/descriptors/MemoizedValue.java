package descriptors;

/**
 * A value computed once, on first use.
 */
public interface MemoizedValue<T> {
}
