package app.callbacks

import app.commands.Commands

/** Hands a command's failure to [callback]; [kind] tells which command it was built for. */
class CommandResultAdapter(
    private val callback: Commands.ErrorCallback,
    private val kind: Int,
) : Commands.ErrorCallback {
    override fun onError(exc: Exception) = callback.onError(exc)
}
