package errors

import android.util.Log
import app.errors.ErrorManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import reporting.ErrorReporter

/**
 * Turns a failure into the error the app shows and reports. The error starts with the failure's
 * own text; callers replace it with a message for the user and attach what helps to understand the
 * failure (details, objects, project, configuration). The factory is reached under the several
 * names callers use for it: ErrorFactory, Companion, FACTORY, factory, companion, instance.
 */
class ErrorBuilder(val throwable: Throwable) {

    /** The error itself, the same object under each name callers read it by. */
    @JvmField
    val error = Error(throwable)

    @JvmField
    val message: Error = error

    @JvmField
    val report: Error = error

    @JvmField
    val value: Error = error

    val request: Error
        get() = error

    val result: Error
        get() = error

    val reporter = Reporter()

    /** An expected error (no network, refused login...) is shown but not reported as a fault. */
    fun markExpected(): ErrorBuilder {
        error.expected = true
        return this
    }

    fun message(text: String): ErrorBuilder {
        error.text = text
        return this
    }

    fun setMessage(text: String): ErrorBuilder = message(text)

    fun withMessage(text: String): ErrorBuilder = message(text)

    fun withDetail(detail: String?): ErrorBuilder {
        if (detail != null) error.details.add(detail)
        return this
    }

    fun addDetails(details: String): ErrorBuilder = withDetail(details)

    fun append(detail: String): ErrorBuilder = withDetail(detail)

    fun addObjects(objects: Collection<Any?>): ErrorBuilder {
        error.objects.addAll(objects)
        return this
    }

    fun withParts(parts: Collection<Any?>): ErrorBuilder = addObjects(parts)

    fun withFurniture(furniture: Any?): ErrorBuilder = addObjects(listOf(furniture))

    fun attach(item: Any?): ErrorBuilder = addObjects(listOf(item))

    fun withProject(project: Any?): ErrorBuilder {
        error.project = project
        return this
    }

    fun attachConfiguration(configuration: Any?): ErrorBuilder {
        error.configuration = configuration
        return this
    }

    /** The failure can only be fixed by updating the app. */
    fun requireAppUpdate(): ErrorBuilder {
        error.requiresAppUpdate = true
        return this
    }

    inner class Reporter {
        /**
         * Logs the failure with what is attached to it and hands it to crash reporting, unless it
         * is expected.
         */
        fun report() = error.report()
    }

    /** An error as handed to reporting. */
    interface Report {
        fun send()
    }

    interface TalrerelError : ErrorManager.Error

    interface ErrorDisplay : ErrorManager.Error

    interface CallRequest : ErrorManager.Error

    /** The text shown to the user; Java callers set it through the field. */
    open class ErrorMessage(@JvmField var text: String)

    open class Message(text: String) : ErrorMessage(text), ErrorManager.Error {
        override val message: String
            get() = text
    }

    class Error(val throwable: Throwable) : Message(throwable.localizedMessage ?: throwable.javaClass.simpleName),
        TalrerelError, ErrorDisplay, CallRequest, ErrorReporter.Error, Report {

        /**
         * Logs the failure with what is attached to it and hands it to crash reporting, unless it
         * is expected.
         */
        override fun report() {
            if (expected) return
            Log.e(TAG, describe(), throwable)
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }

        override fun send() = report()

        override var message: String
            get() = text
            set(value) {
                text = value
            }

        /** False when the app retries by itself, so the user is not offered to. */
        var userRetry = true
        var expected = false
        var requiresAppUpdate = false
        val details = mutableListOf<String>()
        val objects = mutableListOf<Any?>()
        var project: Any? = null
        var configuration: Any? = null

        fun describe(): String = buildString {
            append(text)
            if (details.isNotEmpty()) append(" details=").append(details)
            if (objects.isNotEmpty()) append(" objects=").append(objects)
            project?.let { append(" project=").append(it) }
            configuration?.let { append(" configuration=").append(it) }
        }
    }

    /** The factory methods, as Java callers holding a Companion reach them. */
    interface Companion {
        fun from(throwable: Throwable): ErrorBuilder
        fun fromThrowable(throwable: Throwable): ErrorBuilder
        fun fromException(throwable: Throwable): ErrorBuilder
        fun fromError(throwable: Throwable): ErrorBuilder
        fun fromFailure(throwable: Throwable): ErrorBuilder
        fun create(throwable: Throwable): ErrorBuilder
    }

    /** The factory methods, as Java callers holding a Factory reach them. */
    interface Factory {
        fun build(throwable: Throwable): ErrorBuilder
        fun fromThrowable(throwable: Throwable): ErrorBuilder
        fun wrapThrowable(throwable: Throwable): ErrorBuilder
    }

    companion object ErrorFactory : Companion, Factory {
        private const val TAG = "ErrorBuilder"

        @JvmField
        val FACTORY: Factory = this

        @JvmField
        val factory: ErrorFactory = this

        @JvmField
        val companion: Companion = this

        @JvmField
        val Companion: Companion = this

        @JvmStatic
        val instance: ErrorFactory
            get() = this

        @JvmStatic
        override fun from(throwable: Throwable) = ErrorBuilder(throwable)

        @JvmStatic
        override fun fromThrowable(throwable: Throwable) = ErrorBuilder(throwable)

        @JvmStatic
        override fun fromException(throwable: Throwable) = ErrorBuilder(throwable)

        @JvmStatic
        override fun fromError(throwable: Throwable) = ErrorBuilder(throwable)

        @JvmStatic
        override fun fromFailure(throwable: Throwable) = ErrorBuilder(throwable)

        @JvmStatic
        override fun create(throwable: Throwable) = ErrorBuilder(throwable)

        @JvmStatic
        override fun build(throwable: Throwable) = ErrorBuilder(throwable)

        @JvmStatic
        override fun wrapThrowable(throwable: Throwable) = ErrorBuilder(throwable)

        /** A missing failure is reported as a NullPointerException. */
        @JvmStatic
        fun of(throwable: Throwable?) = ErrorBuilder(throwable ?: NullPointerException("No error given"))

        @JvmStatic
        fun forException(throwable: Throwable) = ErrorBuilder(throwable)

        /** A failure nobody handled: reported at once. */
        @JvmStatic
        fun fromUnhandled(throwable: Throwable) = ErrorBuilder(throwable).also { it.reporter.report() }

        /** Logs the failure and gives its builder. */
        @JvmStatic
        fun log(throwable: Throwable) = ErrorBuilder(throwable).also { Log.w(TAG, throwable) }

        /** Reports a failure that is not shown. */
        @JvmStatic
        fun record(throwable: Throwable) = ErrorBuilder(throwable).also { it.reporter.report() }
    }
}
