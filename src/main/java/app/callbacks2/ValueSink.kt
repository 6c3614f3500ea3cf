/*
 * Contract for accepting any non-null value and matching a nullable character sequence.
 */
package app.callbacks2

interface ValueSink {
    fun accept(value: Any)
    fun matches(other: CharSequence?): Boolean
}
