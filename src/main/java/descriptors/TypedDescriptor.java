/*
 * Contained descriptor with an original, a simple type and a default type.
 */
package descriptors;

import types.ClassifierType;
import types.SimpleType;

public interface TypedDescriptor extends ContainedDescriptor {

    TypedDescriptor getOriginal();

    SimpleType getSimpleType();

    ClassifierType getDefaultType();
}
