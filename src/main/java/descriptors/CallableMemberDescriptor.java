/*
 * Extends FunctionDescriptor for members: it adds a kind, overridden descriptors that can be
 * replaced, and a copy into a new owner with a new modality, visibility and kind.
 */
package descriptors;

import java.util.Collection;

public interface CallableMemberDescriptor extends FunctionDescriptor, Annotated {
    CallableMemberDescriptor getOriginal();

    @Override
    Collection<? extends CallableMemberDescriptor> getOverriddenDescriptors();

    Kind getKind();

    CallableMemberDescriptor copy(DeclarationDescriptor owner, Modality modality, Visibility visibility, Kind kind, boolean flag);

    void setOverriddenDescriptors(Collection<? extends CallableMemberDescriptor> overriddenDescriptors);

    public enum Kind {
        DECLARATION,
        FAKE_OVERRIDE,
        DELEGATION,
        SYNTHESIZED;

        /**
         * True for every kind except FAKE_OVERRIDE.
         */
        public boolean isReal() {
            return this != FAKE_OVERRIDE;
        }
    }
}
