/*
 * Bridges an RxJava SingleObserver to a cancellable coroutine continuation. Success or error
 * resumes it, and cancelling the coroutine disposes the subscription.
 */
package coroutines.rx

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CancellableContinuation

class SingleToContinuation(@JvmField val continuation: CancellableContinuation<Any>) : SingleObserver<Any> {
    override fun onSubscribe(disposable: Disposable) {
        continuation.invokeOnCancellation { disposable.dispose() }
    }

    override fun onSuccess(t: Any) {
        continuation.resumeWith(Result.success(t))
    }

    override fun onError(error: Throwable) {
        continuation.resumeWith(Result.failure(error))
    }
}
