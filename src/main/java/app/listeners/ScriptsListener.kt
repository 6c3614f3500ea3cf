package app.listeners

/** Told when a script has handled all its configurations, or failed. */
interface ScriptsListener {
    fun onFinished()

    fun onFailed(error: Throwable)
}
