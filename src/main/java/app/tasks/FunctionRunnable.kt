package app.tasks

/** A function as a Runnable; [kind] tells which call site built it. */
class FunctionRunnable(
    private val function: () -> Unit,
    private val kind: Int,
) : Runnable {
    override fun run() = function()
}
