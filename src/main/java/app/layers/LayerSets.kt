package app.layers

import app.execution.ExecutionPolicy

/** The data layers a generation request reads from. */
object LayerSets {
    @JvmField
    val factory = ExecutionPolicy
}
