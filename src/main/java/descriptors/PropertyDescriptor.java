/*
 * A property that is both a callable member and a variable with accessor flags. It exposes its
 * getter, setter, accessor list, backing and delegate TaskQueue fields, and a substitute that
 * returns a PropertyDescriptor.
 */
package descriptors;

import java.util.Collection;
import java.util.List;
import types.TypeSubstitutor;

public interface PropertyDescriptor extends CallableMemberDescriptor, PropertyAccessorsDescriptor {

    TaskQueue getBackingField();

    TaskQueue getDelegateField();

    PropertyDescriptor getOriginalProperty();

    PropertyDescriptor substitute(TypeSubstitutor typeSubstitutor);

    @Override
    Collection<? extends PropertyDescriptor> getOverriddenDescriptors();

    PropertyGetterDescriptor getGetter();

    PropertySetterDescriptor getSetter();

    List<PropertyGetterOrSetterMarker> getAccessors();

    boolean isDelegated();

}
