package app.configurator

import analytics.AnalyticsEvent
import app.storage.ResetListener
import com.talrerel.quadenix.core.model.application.FileApp
import com.talrerel.quadenix.core.model.application.ModelApp

/**
 * Provides the application's components: analytics, files, model, navigation.
 */
interface AppSettings {
    /** Sets up what the components need, once at start. */
    fun initialize()

    /** Called by the application right after initialize, for the provider's remaining start work. */
    fun release()

    fun provideConfiguration(): AnalyticsEvent

    fun provideImageLoader(): ResetListener

    fun provideFileApp(): FileApp

    fun provideModelApp(): ModelApp

    fun provideNavigation(): ConfiguratorView
}
