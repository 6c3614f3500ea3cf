package app.modules.modeinfo

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the scene shows its information points (POII). */
object ModeInfoModule {
    val modeInfoStatus = MutableStateFlow(false)
}
