package actions

/** Called with the result of a finished operation. */
fun interface CompletionAction {
    fun call(result: Any?)
}
