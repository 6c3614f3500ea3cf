package com.talrerel.quadenix.core.model.objects.runtime.environments

import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.UserCapture
import java.io.Serializable

/**
 * The user captures of a project, in the order they were added, each once.
 */
class UserCaptures : Serializable {
    private val captures = LinkedHashSet<UserCapture>()

    fun all(): Set<UserCapture> = LinkedHashSet(captures)

    fun first(): UserCapture? = captures.firstOrNull()

    fun add(capture: UserCapture) {
        captures.add(capture)
    }

    fun add(others: Collection<UserCapture>) {
        captures.addAll(others)
    }

    /** Adds [others], a capture already there being replaced by its newer version. */
    fun merge(others: Set<UserCapture>) {
        captures.removeAll(others)
        captures.addAll(others)
    }

    /** Copies these captures into [target]. */
    fun copyIn(target: UserCaptures) {
        target.captures.clear()
        target.captures.addAll(captures)
    }

    fun clear() {
        captures.clear()
    }

    fun isEmpty(): Boolean = captures.isEmpty()
}
