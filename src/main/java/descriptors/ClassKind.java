package descriptors;

/**
 * The kind of a class: class, interface, enum, object, annotation.
 */
public interface ClassKind {
}
