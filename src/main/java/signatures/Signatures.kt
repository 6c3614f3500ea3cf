package signatures

import descriptors.CallableMemberDescriptor

/** The member's name and its parameters' names: "removeAt(index)". */
fun CallableMemberDescriptor.signatureString(): String =
    name.asString() + valueParameters.joinToString(",", "(", ")") { it.name.asString() }
