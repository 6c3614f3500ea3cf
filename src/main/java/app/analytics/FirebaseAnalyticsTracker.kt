/*
 * Maps each AnalyticsEvent.EventData to a Bundle of its string and long parameters and logs it
 * under the event name; collection starts disabled until AnalyticsManager enables it.
 */
package app.analytics

import analytics.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseAnalyticsTracker(appContext: Context) : AnalyticsEvent {

    val analytics = FirebaseAnalytics.getInstance(appContext)

    override fun setUserProperty(name: String, value: String?) =
        analytics.setUserProperty(name, value)

    override fun logEvent(event: AnalyticsEvent.EventData) {
        val bundle = Bundle()
        for ((key, value) in event.stringParams) {
            bundle.putString(key, value)
        }
        // Longs go in after strings, so a key present in both maps ends up holding the long.
        for ((key, value) in event.longParams) {
            bundle.putLong(key, value)
        }
        analytics.logEvent(event.name, bundle)
    }

    override fun onUserIdChanged(userId: String?) {
        analytics.setUserId(userId)
    }

    init {
        analytics.apply { setAnalyticsCollectionEnabled(false) }
    }
}
