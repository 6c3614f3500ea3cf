package app.loader

/**
 * A screen's loading job: a failure marks it failed and goes to [onError].
 */
class LoaderTask(private val onError: (Throwable) -> Unit) {

    var failed = false
        private set

    companion object {
        @JvmStatic
        fun handleError(task: LoaderTask, throwable: Throwable) {
            task.failed = true
            task.onError(throwable)
        }
    }
}
