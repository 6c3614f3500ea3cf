/*
 * Getter-side accessor type that adds nothing to PropertyGetterOrSetterMarker.
 */
package descriptors;

public interface PropertyGetterDescriptor extends PropertyGetterOrSetterMarker {
}
