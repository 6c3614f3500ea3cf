package types;

/**
 * Type arguments for type parameters.
 */
public interface TypeSubstitution {
}
