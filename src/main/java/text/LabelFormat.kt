package text

import app.text.toLabel

/** Formats field labels the way the app shows them (see app.text.toLabel). */
object LabelFormat {
    @JvmStatic
    fun format(label: String): String = label.toLabel()
}
