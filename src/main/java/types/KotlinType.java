package types;

/**
 * A type.
 */
public interface KotlinType {
}
