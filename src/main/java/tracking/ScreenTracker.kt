package tracking

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Context

/** Reports to the analytics that a screen was shown. */
object ScreenTracker {
    @JvmStatic
    fun trackScreen(context: Context?, screenId: String) {
        Analytics.track(AnalyticsEvent.EventData(AnalyticsEvent.EventSource.TALREREL, screenId))
    }
}
