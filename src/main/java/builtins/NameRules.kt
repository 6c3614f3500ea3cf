package builtins

import names.Name

/**
 * The members of the built-in types whose name on the JVM differs from their Kotlin name
 * (Collection.size is size(), Number.toInt() is intValue(), MutableList.removeAt is remove(int)...).
 */
object NameRules {
    private val PARAMETERLESS = listOf(
        "size", "length", "keys", "values", "entries",
        "toByte", "toShort", "toInt", "toLong", "toFloat", "toDouble", "toChar",
    )

    @JvmField
    val NEW_MAGIC_METHOD_NAMES: Set<Name> = (PARAMETERLESS + "removeAt").map { Name.identifier(it) }.toSet()

    /** Their signatures (signatures.signatureString) when they take no parameter. */
    @JvmField
    val NEW_MAGIC_METHOD_SIGNATURES: Set<String> = PARAMETERLESS.map { "$it()" }.toSet()
}
