/*
 * Accessor contract: whether it is default, and the property it belongs to.
 */
package descriptors;

public interface PropertyGetterOrSetterMarker extends CallableBase {
    boolean isDefault();

    PropertyDescriptor getCorrespondingProperty();
}
