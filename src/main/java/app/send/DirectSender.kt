package app.send

/** Direct sending of the project from the visualization screen, without the cart. */
object DirectSender {
    /** The button the sending started from. */
    enum class Origin { DIRECT_SEND_BUTTON_MAIN, DIRECT_SEND_BUTTON_SECONDARY }
}
