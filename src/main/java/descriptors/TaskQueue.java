package descriptors;

/**
 * The backing or delegate field of a property.
 */
public interface TaskQueue extends VariableDescriptor {
}
