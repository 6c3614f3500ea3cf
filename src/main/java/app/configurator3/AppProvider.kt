/*
 * Supplies concrete app objects to the base app.provider.AppProvider by overriding its factory
 * methods, each built from appContext. The overrides come in pairs that build the same thing: the
 * AnalyticsManager instance, the ConfiguratorDelegate instance, a new GlideFileApp or a new
 * AppStrings.
 */
package app.configurator3

import android.content.Context

import com.talrerel.quadenix.core.model.application.FileApp
import com.talrerel.quadenix.core.model.application.ModelApp

import io.branch.referral.Branch

import app.analytics.AnalyticsManager
import app.api.ApiServices
import app.configurator.ConfiguratorView
import analytics.AnalyticsEvent as AnalyticsApp
import app.provider.AndroidModelApp
import app.provider.ConfigurationFactory as Configuration
import app.provider.ParametersFactory as Parameters
import app.provider.PreferencesFactory

class AppProvider(context: Context) : app.provider.AppProvider(context) {
    /**
     * Holds the application context, not the passed one, so objects built here keep no reference
     * to a shorter-lived context such as an Activity.
     */
    private val appContext: Context = context.applicationContext

    override fun provideConfiguration(): AnalyticsApp {
        // Refreshes analytics state before handing back the instance; createParameters repeats
        // exactly these steps.
        return with(AnalyticsManager) {
            val parameters = getInstance(appContext)
            updateAnalyticsState(appContext)
            parameters
        }
    }

    override fun provideFileApp(): FileApp = GlideFileApp(appContext)

    override fun provideNavigation(): ConfiguratorView = ConfiguratorDelegate.getInstance(appContext)

    /**
     * Discards the result of getAutoInstance, then replaces the shared ApiServices.session with a
     * new Session on the application context.
     */
    override fun release() {
        val context = appContext
        Branch.getAutoInstance(context)
        ApiServices.session = ApiServices.Session(context)
    }

    override fun provideModelApp(): ModelApp = AppStrings(appContext)

    override fun createParameters(): Parameters {
        return with(AnalyticsManager) {
            val parameters = getInstance(appContext)
            updateAnalyticsState(appContext)
            parameters
        }
    }

    override fun createConfig(): Configuration {
        return ConfiguratorDelegate.getInstance(appContext)
    }

    override fun createPreferences(): PreferencesFactory = GlideFileApp(appContext)

    override fun createModelApp(): AndroidModelApp {
        return AppStrings(appContext)
    }
}
