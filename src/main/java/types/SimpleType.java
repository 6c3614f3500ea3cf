package types;

/**
 * A type that is not flexible.
 */
public interface SimpleType extends KotlinType {
}
