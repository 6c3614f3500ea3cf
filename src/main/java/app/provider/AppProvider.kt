/*
 * Supplies the application's settings components: initialize sets up the ApplicationStore and
 * ApplicationCache instances from the context, and each provide method returns an object built by
 * a matching open create method. Overriding a create method in a subclass replaces what the
 * matching provide method returns.
 */
package app.provider

import android.content.Context
import analytics.AnalyticsEvent
import app.configurator.AppSettings
import app.configurator.ConfiguratorView
import app.instances.ApplicationCache
import app.instances.ApplicationStore
import app.shader.ShaderSources
import app.storage.ResetListener
import com.talrerel.quadenix.core.model.application.FileApp
import com.talrerel.quadenix.core.model.application.ModelApp

/** Provides the application components. */
open class AppProvider(val context: Context) : AppSettings {
    override fun initialize() {
        ApplicationStore.initInstance(context)
        ApplicationCache.initInstance(context)
    }

    /**
     * Nothing is released; the instances set up in initialize are left in place.
     */
    override fun release() = Unit

    override fun provideConfiguration(): AnalyticsEvent = createParameters()

    override fun provideImageLoader(): ResetListener = ShaderSources()

    override fun provideFileApp(): FileApp = createPreferences()

    override fun provideModelApp(): ModelApp = createModelApp()

    override fun provideNavigation(): ConfiguratorView = createConfig()

    open fun createParameters(): ParametersFactory = ParametersFactory()

    open fun createConfig(): ConfigurationFactory = ConfigurationFactory(context)

    open fun createPreferences(): PreferencesFactory = PreferencesFactory(context)

    open fun createModelApp(): AndroidModelApp = AndroidModelApp(context)
}
