/*
 * Predicate object that is true only when a controller's configuration loader is in the LOADED
 * state; DialogManager passes it to controllerOp.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController

internal object IsLoadedPredicate : (ConfiguratorController) -> Boolean {

    override fun invoke(c: ConfiguratorController): Boolean {
        return c.configurationLoader.loadingState === ConfigurationLoader.State.LOADED
    }

}
