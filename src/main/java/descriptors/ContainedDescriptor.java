/*
 * SourceAware descriptor that restates getContainingDeclaration and adds nothing else.
 */
package descriptors;

public interface ContainedDescriptor extends SourceAware {

    @Override
    DeclarationDescriptor getContainingDeclaration();

}
