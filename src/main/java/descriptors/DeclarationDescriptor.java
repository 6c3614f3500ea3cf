/*
 * Root descriptor contract with an annotations view, a name, an original, a container, and visitor
 * dispatch through accept.
 */
package descriptors;

import names.Name;

public interface DeclarationDescriptor extends annotations.Annotations {

    <R, D> R accept(DescriptorVisitor<R, D> descriptorVisitor, D d);

    DeclarationDescriptor getOriginalDescriptor();

    DeclarationDescriptor getContainingDeclaration();

    Name getName();

}
