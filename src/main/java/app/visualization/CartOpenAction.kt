package app.visualization

import app.configurator.AppContext

object CartOpenAction : () -> Unit {
    /**
     * Opens the help steps through the app component.
     */
    override fun invoke() {
        AppContext.instance.appComponent().helpSteps().open()
    }
}
