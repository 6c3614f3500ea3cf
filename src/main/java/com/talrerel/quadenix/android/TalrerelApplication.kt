package com.talrerel.quadenix.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import app.api.CallRequest
import app.configurator.AppContext as ConfiguratorContext
import app.configurator.ConfiguratorView.Feature
import app.configurator2.ConfiguratorController
import app.configurator3.AppProvider
import app.datalayer.DataLayerRegistry
import app.preferences.Preferences
import app.provider.ConfigurationFactory
import app.storage.AppContext
import app.storage.AppStorage
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.talrerel.quadenix.android.util.GlideConfiguration
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.application.ModelController
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import datasource.DataSource
import launch.AppStarter
import storemode.StoreModeManager

/**
 * The application: sets up the providers and the store mode at start, and holds what the app reads
 * about itself (demo, language, developer device, crash reporting).
 */
class TalrerelApplication : Application() {

    /**
     * Developer options of a debuggable build, read from the preferences.
     */
    class DeveloperSettings(private val context: Context) {
        fun useCachedJson(): Boolean = Preferences.getBoolean(context, "DEVELOPER_USE_CACHED_JSON")

        /** Shows the catalogues not yet published. */
        fun usePreviewMode(): Boolean = Preferences.getBoolean(context, "DEVELOPER_PREVIEW_MODE")

        /** A session on cached JSON files needs no real download. */
        fun requiresRealDownload(): Boolean = !useCachedJson()
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        initCrashReporting(this)
        // The app's Glide module (SVG pictures, OkHttp, ARGB_8888); this build generates no Glide code to register it.
        val glideModule = GlideConfiguration()
        Glide.init(this, GlideBuilder().also { glideModule.applyOptions(this, it) })
        Glide.get(this).let { glideModule.registerComponents(this, it, it.registry) }
        AppProvider(this).apply {
            // The model first, as the tables may read it; then the storage: initialize() opens
            // the database on its cache.
            Model.init(provideModelApp(), provideFileApp(), SettingsModelController(createConfig()))
            // The settings the screens read from the model's configuration.
            createConfig().let {
                ModelConfiguration.isIntroductiveVideoEnabled = it.isPreferenceEnabled(Feature.ENABLE_INTRODUCTIVE_VIDEO)
                ModelConfiguration.isScreenshotGenerator = it.isPreferenceEnabled(Feature.SCREENSHOT_GENERATOR_ENABLED)
                ModelConfiguration.isConfiguratorAlbumEnabled = it.isPreferenceEnabled(Feature.ENABLE_CONFIGURATOR_ALBUM)
                ModelConfiguration.isConfiguratorNavigationEnabled = it.isPreferenceEnabled(Feature.ENABLE_CONFIGURATOR_NAVIGATION)
                ModelConfiguration.isDirectSendEnabled = it.isPreferenceEnabled(Feature.ENABLE_DIRECT_SEND)
                ModelConfiguration.isDirectSendWithoutRecapEnabled = it.isPreferenceEnabled(Feature.ENABLE_DIRECT_SEND_WITHOUT_RECAP)
                ModelConfiguration.isProjectSavingAutomaticEnabled = it.isPreferenceEnabled(Feature.ENABLE_PROJECT_SAVING_AUTOMATIC)
                ModelConfiguration.isProjectSavingPromptSingleProductEnabled =
                    it.isPreferenceEnabled(Feature.ENABLE_PROJECT_SAVING_PROMPT_SINGLE_PRODUCT)
                ModelConfiguration.isProjectSimplifiedCreationEnabled = it.isPreferenceEnabled(Feature.ENABLE_PROJECT_SIMPLIFIED_CREATION)
            }
            AppContext.instance = AppContext(provideImageLoader())
            initialize()
            AppStorage.instance = AppStorage()
            DataLayerRegistry.instance = DataLayerRegistry(DataSource(AppContext.Cache), CallRequest.ALL)
            ConfiguratorContext.instance.attach(ConfiguratorController())
            // This provider's release() gets Branch's auto instance and a new API session: the
            // work both expect at application start.
            release()
            // Creates the analytics backend (AnalyticsManager) the app's events are tracked with.
            provideConfiguration()
        }
        registerActivityLifecycleCallbacks(StoreModeCallbacks())
    }

    /** The language the app shows, sent to the server with its events. */
    fun getLanguage(): String = resources.configuration.locale.language

    /**
     * The model's switches, read from the app's settings.
     */
    private class SettingsModelController(private val settings: ConfigurationFactory) : ModelController {
        override fun isCachedJsonEnabled(): Boolean = settings.isPreferenceEnabled(Feature.ENABLE_CACHED_JSON)
        override fun isStoreModeEnabled(): Boolean = settings.isPreferenceEnabled(Feature.ENABLE_STORE_MODE)
        override fun isPreviewModeEnabled(): Boolean = developerSettings()?.usePreviewMode() ?: false
        override fun isCatalogAccessChooserEnabled(): Boolean =
            settings.isPreferenceEnabled(Feature.ENABLE_CATALOG_ACCESS_CHOOSER)

        /** The catalogs' settings read so far were in the old language. */
        override fun onLanguageChanged() = Model.instance().clearCache()
    }

    /**
     * Hands each started and each paused activity to the store mode manager.
     */
    private class StoreModeCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) = storeModeManager.onActivityStarted(activity)
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityResumed(activity: Activity) = Unit
        override fun onActivityPaused(activity: Activity) = storeModeManager.onActivityPaused(activity)
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    companion object {
        @JvmStatic
        lateinit var application: TalrerelApplication

        /** Installed by a build that opens the app its own way; none in this one. */
        @JvmStatic
        var appStarter: AppStarter? = null

        @JvmStatic
        val isDemo: Boolean
            get() = appStarter != null

        @JvmStatic
        val storeModeManager = StoreModeManager()

        private var crashReportingEnabled = false

        @JvmStatic
        fun applicationId(): String = application.packageName

        /** Reads the user's choice (CRASH_REPORTING_STATE) into the switch the reporters check. */
        @JvmStatic
        fun initCrashReporting(context: Context) {
            crashReportingEnabled = Preferences.getBoolean(context, "CRASH_REPORTING_STATE")
        }

        @JvmStatic
        fun isCrashReportingEnabled(): Boolean = crashReportingEnabled

        /** A developer device runs a debuggable build. */
        @JvmStatic
        fun isDeveloperDevice(context: Context): Boolean =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        @JvmStatic
        fun isDeveloperMode(): Boolean = isDeveloperDevice(application)

        @JvmStatic
        fun developerSettings(): DeveloperSettings? =
            if (isDeveloperMode()) DeveloperSettings(application) else null

        /** The developer session in force, if any. */
        @JvmStatic
        fun currentSession(): DeveloperSettings? = developerSettings()

        /** Without a camera there is neither AR nor room photo: only the 3D viewer. */
        @JvmStatic
        fun isViewerOnly(context: Context): Boolean =
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
}
