package sync

/**
 * A marker value, unique by identity, named for debugging.
 */
class StateToken(private val name: String) {
    override fun toString(): String = name
}
