package app.storage

/**
 * Be informed of a data reset.
 */
interface ResetListener {
    /**
     * Called on a data reset; AppContext keeps one as its listener.
     */
    fun onReset()
}
