/*
 * Declaration descriptor that can also report the source element it came from.
 */
package descriptors;

public interface SourceAware extends DeclarationDescriptor {

    SourceElement getSource();

}
