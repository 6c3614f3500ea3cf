package controls

import app.configurator.listeners.InputListener.ConfiguratorInput

/**
 * A bar of the configurator's tool buttons. Each [Button] stands for one configurator input: a tap
 * on it (ClickHandler, SUB_CAT_ITEM) sends [Button.buttonInput] to the running configurator.
 */
object ButtonBar {
    class Button(val buttonInput: ConfiguratorInput)
}
