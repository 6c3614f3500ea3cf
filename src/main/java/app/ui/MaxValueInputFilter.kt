/*
 * Input filter that lets an edit through only if the text it produces parses as an integer no
 * greater than maxValue.
 */
package app.ui

import android.text.InputFilter
import android.text.Spanned

internal class MaxValueInputFilter(
    private val maxValue: Int,
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        return try {
            val input = source.subSequence(start, end).toString()
            // Builds the text as it would read after the edit. Example: dest "12" with "5" typed
            // at the end gives "125".
            val output = dest.toString().substring(0, dstart) +
                input + dest.toString().substring(dend)
            // Returning null keeps the edit and "" discards it. Text that does not parse, such as
            // non-digits or a number beyond Int range, is discarded too.
            if (output.toInt() <= maxValue) {
                null
            } else ""
        } catch (nfe: NumberFormatException) {
            ""
        }
    }
}
