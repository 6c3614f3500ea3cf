/*
 * Sends analytics through one instance that only the SingletonHolder companion builds, since the
 * constructor is private. Events, user properties and user ids go to a FirebaseAnalyticsTracker,
 * and the user id also goes to Crashlytics. The tracker starts with collection off, so
 * updateAnalyticsState must run to turn it on. Both companion functions read instance with !!, so
 * they throw until the singleton has been created with a Context.
 */
package app.analytics

import analytics.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import app.preferences.Preferences
import app.provider.ParametersFactory
import app.util.SingletonHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut

internal class AnalyticsManager private constructor(context: Context) : ParametersFactory() {

    private val tracker = FirebaseAnalyticsTracker(context)

    override fun setUserProperty(name: String, value: String?) =
        tracker.setUserProperty(name, value)

    override fun logEvent(event: AnalyticsEvent.EventData) = tracker.logEvent(event)

    override fun onUserIdChanged(userId: String?) {
        tracker.onUserIdChanged(userId)
        // Crashlytics gets an empty id in place of null, while Firebase Analytics receives the
        // null as is.
        FirebaseCrashlytics
            .getInstance()
            .setUserId(userId ?: "")
    }

    enum class ScreenName(private val analyticsKey: String) {
        CART("cart"),
        CATALOG("catalog"),
        CONFIGURATOR("configurator"),
        FAVORITE("favorite"),
        HOME("home"),
        PROJECTS("projects"),
        QRCODE("qrcode"),
        SETTINGS("settings"),
        SPLASHSCREEN("splashscreen")
    }

    companion object : SingletonHolder<AnalyticsManager, Context>(::AnalyticsManager) {

        fun updateAnalyticsState(appContext: Context) {
            // Collection is on only when the stored preference and the build's resource flag are
            // both true; either one false turns it off.
            val analyticsEnabled = Preferences.getBoolean(appContext, "ANALYTICS_STATE") && appContext.resources.getBoolean(R.bool.is_analytics_enabled)
            instance!!.tracker.analytics.setAnalyticsCollectionEnabled(analyticsEnabled)
        }

        fun trackShortcut(shortcut: HomePageShortcut) {
            val tracker = instance!!.tracker
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, shortcut.title)
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "shortcut")
            tracker.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }
    }
}
