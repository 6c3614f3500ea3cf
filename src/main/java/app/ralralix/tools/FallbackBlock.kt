package app.ralralix.tools

/** Runs the block with the view; the default behaviour is for when there is no view. */
class FallbackBlock<V>(
    private val block: (V) -> Unit,
    private val defaultBehavior: () -> Unit,
) : (V, () -> Unit) -> Unit {
    override fun invoke(view: V, default: () -> Unit) = block(view)
}
