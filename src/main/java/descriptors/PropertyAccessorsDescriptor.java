/*
 * Adds to VariableDescriptor a compile-time initializer and the var, const and lateinit flags.
 */
package descriptors;

import constants.ConstantValue;

public interface PropertyAccessorsDescriptor extends VariableDescriptor {
    ConstantValue<?> getCompileTimeInitializer();

    boolean isVar();

    boolean isConst();

    boolean isLateInit();
}
