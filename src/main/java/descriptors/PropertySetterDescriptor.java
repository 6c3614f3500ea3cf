/*
 * Setter-side accessor type that adds nothing to PropertyGetterOrSetterMarker.
 */
package descriptors;

public interface PropertySetterDescriptor extends PropertyGetterOrSetterMarker {
}
