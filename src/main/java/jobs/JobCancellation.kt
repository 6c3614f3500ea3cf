package jobs

/**
 * Which jobs of a [CoroutineRunner] to cancel.
 */
enum class JobCancellation {
    CancelAllJobs
}
