package app.errors

/**
 * An error or warning to hand to the platform's reporter. A handled report was already dealt
 * with by the code that built it and is only logged; its message may be replaced by one for the
 * user.
 */
class ErrorReport private constructor(
    val throwable: Throwable,
    val level: Level,
) {
    enum class Level {
        WARNING,
        ERROR,
    }

    var isHandled = false
        private set

    val details = Details()

    fun markHandled() {
        isHandled = true
    }

    inner class Details : ErrorManager.Error {
        override var message: String = throwable.message ?: throwable.toString()

        val throwable: Throwable get() = this@ErrorReport.throwable

        val level: Level get() = this@ErrorReport.level

        val isHandled: Boolean get() = this@ErrorReport.isHandled
    }

    companion object {
        fun warning(throwable: Throwable) = ErrorReport(throwable, Level.WARNING)

        fun error(throwable: Throwable) = ErrorReport(throwable, Level.ERROR)
    }
}
