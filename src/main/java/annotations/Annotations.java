package annotations;

/**
 * The annotations of a declaration.
 */
public interface Annotations {
}
