@file:JvmName("ShaderSources")

package text

/** [name] as a file name: each character other than a letter, a digit, '.', '_' or '-' becomes '_'. */
fun toFileName(name: String): String = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
