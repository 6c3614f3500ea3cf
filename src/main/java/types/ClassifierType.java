package types;

/**
 * The type a classifier names.
 */
public interface ClassifierType extends SimpleType {
}
