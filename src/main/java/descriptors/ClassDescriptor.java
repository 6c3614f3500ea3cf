/*
 * Read-only contract for a class declaration. It reports the kind and flags, the constructors and
 * primary constructor, the default type and type parameters, the companion object and subclasses.
 * It also gives member scopes, both unsubstituted and after a TypeSubstitution, plus a static
 * scope and an inner-class scope.
 */
package descriptors;

import java.util.Collection;
import java.util.List;
import scopes.MemberScope;
import types.ClassifierType;
import types.TypeSubstitution;

public interface ClassDescriptor extends ClassifierDescriptor, TypeParameterOwner {
    ClassKind getKind();

    @Override
    Visibility getVisibility();

    boolean isInline();

    boolean isFun();

    boolean isDataClass();

    @Override
    Modality getModality();

    boolean isCompanionObject();

    ClassConstructorDescriptor getUnsubstitutedPrimaryConstructor();

    Collection<ClassConstructorDescriptor> getConstructors();

    MemoizedValue<ClassifierType> getTypeConstructorValue();

    @Override
    ClassifierType getDefaultType();

    @Override
    List<TypeParameterDescriptor> getDeclaredTypeParameters();

    ClassDescriptor getOriginalClass();

    ReceiverParameterDescriptor getThisAsReceiverParameter();

    @Override
    DeclarationDescriptor getContainingDeclaration();

    MemberScope getUnsubstitutedInnerClassesScope();

    MemberScope getMemberScope(TypeSubstitution typeSubstitution);

    MemberScope getUnsubstitutedMemberScope();

    MemberScope getStaticScope();

    ClassDescriptor getCompanionObjectDescriptor();

    Collection<ClassDescriptor> getSubclasses();

    boolean isExternal();
}
