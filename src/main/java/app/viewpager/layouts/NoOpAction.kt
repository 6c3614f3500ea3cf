/*
 * Shared action that does nothing when invoked and returns Unit.
 */
package app.viewpager.layouts

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
