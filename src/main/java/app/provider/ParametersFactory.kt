package app.provider

import analytics.AnalyticsEvent

/**
 * The analytics backend an AppProvider supplies when the build has no analytics service: events,
 * user properties and user ids are dropped. AnalyticsManager extends it to send them to Firebase.
 */
open class ParametersFactory : AnalyticsEvent {
    override fun setUserProperty(name: String, value: String?) = Unit

    override fun logEvent(event: AnalyticsEvent.EventData) = Unit

    override fun onUserIdChanged(userId: String?) = Unit
}
