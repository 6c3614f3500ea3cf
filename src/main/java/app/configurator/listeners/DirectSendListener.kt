package app.configurator.listeners

import app.scene8.ProjectState

/** Told when a project is sent directly, with the input that sends it. */
interface DirectSendListener {
    fun onDirectSend(state: ProjectState, input: InputListener.ConfiguratorInput)
}
