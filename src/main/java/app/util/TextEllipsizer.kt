package app.util

/**
 * Shortens a text to a length, marking the cut with a symbol.
 */
object TextEllipsizer {
    /**
     * [text] when it holds at most [maxLength] characters; otherwise its first characters (its last
     * ones with [fromStart]) followed (preceded) by [symbol], [maxLength] characters in all.
     */
    @JvmStatic
    fun ellipsize(text: String, symbol: String, maxLength: Int, fromStart: Boolean): CharSequence {
        if (text.length <= maxLength) return text
        val kept = (maxLength - symbol.length).coerceAtLeast(0)
        return if (fromStart) symbol + text.takeLast(kept) else text.take(kept) + symbol
    }
}
