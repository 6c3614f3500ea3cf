package descriptors;

/**
 * A part of a package, as one module declares it.
 */
public interface PackageFragmentDescriptor extends DeclarationDescriptor {
}
