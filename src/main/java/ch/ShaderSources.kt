package ch

import java.util.Locale

/**
 * Display forms of the settings texts: labels and spinner options start with a capital letter.
 */
object ShaderSources {
    @JvmStatic
    fun formatLabel(text: String): String = capitalize(text)

    @JvmStatic
    fun formatOption(text: String): String = capitalize(text)

    private fun capitalize(text: String): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}
