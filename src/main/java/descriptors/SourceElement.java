package descriptors;

/**
 * The source a declaration comes from.
 */
public interface SourceElement {
}
