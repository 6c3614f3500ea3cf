package formatting

/**
 * Config choices come from the server as one string of ';'-separated values and are stored as
 * '|'-separated values, each trimmed (the cc_search tables split them on '|').
 */
object ConfigChoiceFormatter {

    @JvmStatic
    fun format(value: String?): String? =
        value?.split(';')?.map { it.trim() }?.filter { it.isNotEmpty() }?.joinToString("|")

    /** One part of a split choice, as stored. */
    class Part {
        companion object {
            @JvmField
            val TO_STRING: (CharSequence) -> CharSequence = { it.trim() }
        }
    }

    /** Turns one part of a split target into its stored form. */
    object Transform : (CharSequence) -> CharSequence {
        override fun invoke(part: CharSequence): CharSequence = part.trim()
    }
}
