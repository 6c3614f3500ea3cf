package descriptors;

import java.util.List;

import types.KotlinType;

/**
 * A declaration that can be called: it has a return type and type parameters.
 */
public interface CallableBase extends DeclarationDescriptor {
    KotlinType getReturnType();

    List<TypeParameterDescriptor> getTypeParameters();

    CopyBuilder<? extends CallableBase> newCopyBuilder();

    /**
     * Builds a copy of a callable with some of its parts changed.
     */
    interface CopyBuilder<D extends CallableBase> {
    }
}
