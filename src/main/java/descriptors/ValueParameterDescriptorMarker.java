/*
 * Marks receiver parameters as variables and adds no methods.
 */
package descriptors;

public interface ValueParameterDescriptorMarker extends VariableDescriptor {
}
