package resolve

import descriptors.CallableMemberDescriptor
import descriptors.DeclarationDescriptor
import descriptors.PackageFragmentDescriptor

/** The packages of the built-in types, by their last name segment. */
private val BUILTIN_PACKAGES = setOf("kotlin", "collections", "ranges", "text")

/** Whether the member is declared in a package of the built-in types. */
fun hasIsBuiltIn(descriptor: CallableMemberDescriptor): Boolean {
    var container: DeclarationDescriptor? = descriptor.containingDeclaration
    while (container != null && container !is PackageFragmentDescriptor) {
        container = container.containingDeclaration
    }
    return container != null && container.name.asString() in BUILTIN_PACKAGES
}
