package descriptors;

/**
 * Declaration reporting its visibility; function descriptors and type-parameter owners extend it.
 */
public interface VisibilityAware extends DeclarationDescriptor {

    Visibility getVisibility();

}
