/*
 * Typed, visibility-aware and annotated owner of declared type parameters, with a sealed flag.
 */
package descriptors;

import java.util.List;

public interface TypeParameterOwner extends TypedDescriptor, VisibilityAware, Annotated, Substitutable<TypeParameterOwner> {

    List<TypeParameterDescriptor> getDeclaredTypeParameters();

    boolean isSealed();

}
