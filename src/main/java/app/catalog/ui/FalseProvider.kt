/*
 * Stateless singleton function object that always returns false.
 */
package app.catalog.ui

object FalseProvider : () -> Boolean {
    override fun invoke(): Boolean = false
}
