package com.talrerel.quadenix.core.model.objects.runtime.environments

import java.io.Serializable

/**
 * One element of a project's environment (a capture, a draft, a room), or nothing.
 */
class CaptureSlot<T> : Serializable {
    private var value: T? = null

    fun capture(): T? = value

    fun set(value: T?) {
        this.value = value
    }

    fun clear() {
        value = null
    }

    fun isEmpty(): Boolean = value == null

    fun copyIn(target: CaptureSlot<T>) {
        target.value = value
    }
}
