package app.sending

/**
 * How a recap is sent.
 */
class SendingFlow {
    /** The button the sending started from. */
    enum class SenderOrigin {
        ADD_TO_CART,
        DIRECT_SEND_BUTTON_MAIN,
        DIRECT_SEND_BUTTON_SECONDARY
    }
}
