package descriptors;

/**
 * A descriptor that carries annotations.
 */
public interface Annotated {
}
