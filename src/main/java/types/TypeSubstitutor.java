package types;

/**
 * Replaces type parameters by types.
 */
public interface TypeSubstitutor {
}
