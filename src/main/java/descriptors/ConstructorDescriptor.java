/*
 * Constructor contract: the constructed class, whether it is primary, and a copy under a
 * TypeSubstitutor.
 */
package descriptors;

import java.util.List;
import types.KotlinType;
import types.TypeSubstitutor;

public interface ConstructorDescriptor extends CallableBase {
    @Override
    KotlinType getReturnType();

    @Override
    List<TypeParameterDescriptor> getTypeParameters();

    ClassDescriptor getConstructedClass();

    TypeParameterOwner getContainingDeclaration();

    boolean isPrimary();

    ConstructorDescriptor copy(TypeSubstitutor typeSubstitutor);

}
