/*
 * A function object that builds a new ConfiguratorDelegate from a Context; its companion holds one
 * shared instance.
 */
package app.configurator3

import android.content.Context

internal class ContextFactory : (Context) -> ConfiguratorDelegate {

    override fun invoke(context: Context): ConfiguratorDelegate =
        ConfiguratorDelegate(context)

    companion object {

        val instance = ContextFactory()
    }
}
