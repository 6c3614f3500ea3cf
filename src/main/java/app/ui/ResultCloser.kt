package app.ui

import app.result.ResultBuilder

/**
 * A stateless function object, usable wherever a (Result) -> Unit callback closes each result it
 * gets.
 */
object ResultCloser : (ResultBuilder.Result) -> Unit {
    override fun invoke(obj: ResultBuilder.Result) {
        obj.close()
    }
}
