package constants;

/**
 * A value known at compile time.
 */
public interface ConstantValue<T> {
}
