/*
 * Turns a failure into a decision. classify unwraps the exception and maps it to an ErrorAction
 * plus the exception to report. ErrorPolicy applies these decisions to a stream of errors, which
 * ends in one of three ways: a signal to try again, completion, or failure. ErrorPolicy allows
 * three retries, each after a 10-second wait, before it throws.
 */
package app.configurator4

import api.AbortException
import api.FatalException
import api.ForbiddenError
import api.NotRetryableException
import api.UnrecoverableException
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import app.configurator.ConfiguratorView
import errors.ServerError
import exceptions.unwrap
import exceptions.HttpException as ApiException
import java.io.InterruptedIOException
import java.util.concurrent.RejectedExecutionException
import org.reactivestreams.Publisher
import app.common.Pair as MutablePair

/**
 * attempts lives on the instance and only grows, so every error stream one instance handles shares
 * a single count.
 */
class ErrorPolicy(val logValue: String, val logging: Boolean) : io.reactivex.rxjava3.functions.Function<io.reactivex.rxjava3.core.Flowable<Throwable>, io.reactivex.rxjava3.core.Flowable<*>> {
        internal val maxRetries = 3
        internal val retryDelayMs = 10000
        internal var attempts = 0

        enum class ErrorAction {
            DEBUG_LOG_AND_CONTINUE,
            LOG_AND_CONTINUE,
            ERROR,
            RETRY,
            SILENCE
        }

        /**
         * Each error becomes a publisher. ERROR or SILENCE rethrows and fails the stream. RETRY
         * sleeps 10 s on the calling thread, then emits the attempt number. A continue action
         * emits -1, which takeWhile turns into completion.
         */
        override fun apply(throwableFlowable: io.reactivex.rxjava3.core.Flowable<Throwable>): io.reactivex.rxjava3.core.Flowable<*> {
            val bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize()
            return throwableFlowable.flatMap(
                io.reactivex.rxjava3.functions.Function<Throwable, Publisher<Int>> { error ->
                    val decision = classify(error, logging, attempts)
                    when (decision.first) {
                        ErrorAction.ERROR, ErrorAction.SILENCE -> throw decision.second
                        ErrorAction.RETRY -> {
                            // With maxRetries 3, attempts go 1, 2, 3, and the next RETRY rethrows.
                            if (attempts >= maxRetries) throw decision.second
                            attempts++
                            Thread.sleep(retryDelayMs.toLong())
                            Publisher<Int> { subscriber -> subscriber.onNext(attempts) }
                        }
                        else -> io.reactivex.rxjava3.core.Flowable.just(-1)
                    }
                },
                false, bufferSize, bufferSize
            ).takeWhile { it >= 0 }
        }

    companion object {
        fun classify(
            throwable: Throwable,
            canContinue: Boolean,
            retryCount: Int
        ): MutablePair<ErrorAction, Throwable> {
            val configurator = ConfiguratorView.current()
            // Only a count of exactly 3, or a negative one, is the last attempt; a count of 4 is
            // not.
            val lastAttempt = retryCount < 0 || retryCount == 3
            val inner = unwrap(throwable)
            // The match is on the exact class, so subclasses such as SocketTimeoutException are
            // not silenced here.
            when (inner.javaClass) {
                InterruptedIOException::class.java,
                InterruptedException::class.java,
                RejectedExecutionException::class.java -> {
                    System.err.println("Silenced error will print stacktrace")
                    inner.printStackTrace()
                    return MutablePair(ErrorAction.SILENCE, inner)
                }
            }
            var apiError = configurator.wrapError(inner)
            // Non-HTTP errors get code 0. A 403 always becomes ForbiddenError, while a 500 becomes
            // ServerError only when continuing is not allowed.
            val code = if (apiError is ApiException) apiError.code else 0
            if (code == 403) {
                apiError = ForbiddenError(apiError)
            } else if (code == 500 && !canContinue) {
                apiError = ServerError(apiError)
            }
            if (!canContinue) {
                if (NotRetryableException.matches(apiError)) {
                    return MutablePair(ErrorAction.ERROR, apiError)
                }
                if (ForbiddenError.matches(apiError)) {
                    return MutablePair(ErrorAction.ERROR, apiError)
                }
            }
            if (FatalException.matches(apiError)) {
                return MutablePair(ErrorAction.ERROR, apiError)
            }
            if (UnrecoverableException.matches(apiError)) {
                return MutablePair(ErrorAction.ERROR, apiError)
            }
            if (AbortException.matches(apiError)) {
                return MutablePair(ErrorAction.ERROR, apiError)
            }

            // With canContinue, the fallback is a continue action, the debug one when debug
            // downloads are enabled, and RETRY is chosen before the last attempt. Without
            // canContinue, ERROR is used throughout.
            val fallback: ErrorAction
            var action: ErrorAction
            if (canContinue) {
                fallback = if (ModelConfiguration.isDebugDownloadEnabled) {
                    ErrorAction.DEBUG_LOG_AND_CONTINUE
                } else {
                    ErrorAction.LOG_AND_CONTINUE
                }
                action = if (lastAttempt) fallback else ErrorAction.RETRY
            } else {
                fallback = ErrorAction.ERROR
                action = fallback
            }
            // Known kinds, 404 included, take the fallback without a retry.
            val known = apiError is FatalException || apiError is AbortException || apiError is ForbiddenError ||
                (apiError is ApiException && apiError.code == 404) || apiError is UnrecoverableException ||
                apiError is NotRetryableException
            // Other errors keep the action chosen above if they are a ServerError or an HTTP 500,
            // whose stack trace is printed. Any other code, and any non-HTTP error, becomes RETRY
            // when the configurator reports online and ERROR when it does not, whatever the count.
            // For example, a 503 at count 3 while online gives RETRY, which DownloadTask then
            // throws.
            if (!known) {
                // other failures are retried only while the configurator reports it can retry
                if (apiError !is ServerError) {
                    if (apiError is ApiException) {
                        when (apiError.code) {
                            404 -> action = fallback
                            500 -> apiError.printStackTrace()
                            else -> action = if (ConfiguratorView.current().isOnline()) ErrorAction.RETRY else ErrorAction.ERROR
                        }
                    } else {
                        action = if (ConfiguratorView.current().isOnline()) ErrorAction.RETRY else ErrorAction.ERROR
                    }
                }
            } else {
                action = fallback
            }
            return MutablePair(action, apiError)
        }
    }
}
