package app.errors

/**
 * What the screens show of an error (ErrorBuilder.Error is the one they are given).
 */
object ErrorManager {
    interface Error {
        val message: String
    }
}
