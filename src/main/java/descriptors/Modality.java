package descriptors;

/**
 * Whether a declaration is final, open, abstract or sealed.
 */
public interface Modality {
}
