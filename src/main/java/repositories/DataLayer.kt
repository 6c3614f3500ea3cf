package repositories

interface DataLayer  {
    /** Whether the data is ready or not. */
    val isReady: Boolean

    /**
     * ServiceLocator reads this once and keeps it for the whole process.
     */
    val captureRepository: CaptureRepository

    fun getSize(): Pair<Int, Int>
}
