package scopes

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The dispatchers the app's coroutine scopes run on. */
object ScopeDispatchers {
    @JvmField
    val MAIN: CoroutineDispatcher = Dispatchers.Main

    @JvmField
    val IO: CoroutineDispatcher = Dispatchers.IO
}

/** Makes the scopes the controllers launch their jobs in. */
object ScopeFactory {
    /** A scope on the dispatcher whose jobs fail alone: one failing job does not cancel the others. */
    @JvmStatic
    fun createScope(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}
