package app.ralralix.tools

import io.reactivex.rxjava3.functions.Function

/** Drops the value of a stream whose callers only wait for it to end. */
class SingleMapper private constructor() : Function<Any, Unit> {
    override fun apply(value: Any) = Unit

    companion object {
        @JvmField
        val instance = SingleMapper()
    }
}
