package descriptors;

/**
 * A type parameter of a class or a callable.
 */
public interface TypeParameterDescriptor extends DeclarationDescriptor {
}
