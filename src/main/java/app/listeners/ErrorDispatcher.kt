package app.listeners

import errors.ErrorBuilder
import io.reactivex.rxjava3.functions.Consumer
import views.MessageView

/**
 * Shows an error through [target], the screen's MessageView. Every kind does the same.
 */
class ErrorDispatcher(private val target: Any, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        (target as MessageView).showError(ErrorBuilder.from(error).error)
    }
}
