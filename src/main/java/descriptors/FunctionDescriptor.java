package descriptors;

import java.util.Collection;
import java.util.List;
import types.KotlinType;

/**
 * Function contract: receivers, value and type parameters, return type, overridden functions, and
 * the suspend flag.
 */
public interface FunctionDescriptor extends ContainedDescriptor, VisibilityAware, Substitutable<FunctionDescriptor> {
    <V> V accept(Visitor<V> visitor);

    FunctionDescriptor getOriginal();

    ReceiverParameterDescriptor getDispatchReceiverParameter();

    List<ValueParameterDescriptor> getValueParameters();

    Collection<? extends FunctionDescriptor> getOverriddenDescriptors();

    KotlinType getReturnType();

    List<TypeParameterDescriptor> getTypeParameters();

    boolean isSuspend();

    ReceiverParameterDescriptor getExtensionReceiverParameter();

    /**
     * Declares no methods, so accept's generic visitor carries only a type.
     */
    public interface Visitor<V> {
    }
}
