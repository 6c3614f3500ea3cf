package adapter

/**
 * Payloads passed with notifyItemChanged, so a holder can tell a partial update from a full bind.
 */
enum class Payload {
    EXPANDED,
    COLLAPSED,
    SELECTION
}
