package app.callbacks2

/**
 * Callback receiving a string message.
 */
interface StringCallback {
    /**
     * message may be null, so implementations must handle a missing message.
     */
    fun onMessage(message: String?)
}
