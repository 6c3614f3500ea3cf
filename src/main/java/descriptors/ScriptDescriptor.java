package descriptors;

/**
 * A script.
 */
public interface ScriptDescriptor extends DeclarationDescriptor {
}
