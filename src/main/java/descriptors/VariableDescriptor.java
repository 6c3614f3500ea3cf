package descriptors;

/**
 * A declared variable: a property, a parameter or a receiver.
 */
public interface VariableDescriptor extends ContainedDescriptor {
}
