package descriptors;

/**
 * A type alias.
 */
public interface TypeAliasDescriptor extends DeclarationDescriptor {
}
