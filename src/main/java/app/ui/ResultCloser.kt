package app.ui

import errors.ErrorBuilder as ResultBuilder

/**
 * A stateless function object, usable wherever an (Error) -> Unit callback reports each error it
 * gets.
 */
object ResultCloser : (ResultBuilder.Error) -> Unit {
    override fun invoke(obj: ResultBuilder.Error) {
        obj.report()
    }
}
