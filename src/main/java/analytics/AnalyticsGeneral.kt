/*
 * Sends general application events, with an optional label, and records a feature-support
 * attribute through the shared Analytics object.
 */
package analytics

class AnalyticsGeneral {

    fun trackEvent(eventAction: AnalyticsEvent.GeneralAction, label: String? = null) {
        Analytics.track(
            AnalyticsEvent.EventData.EventDataFactory.action {
                setCategory(AnalyticsEvent.EventCategory.APPLICATION.analyticsKey)
                setAction(eventAction.analyticsKey)
                // A null or empty label is left out, so the event carries no label text at all.
                if (label != null && !label.isEmpty()) {
                    texts.put("label", label)
                }
            }
        )
    }

    fun trackSupport(support: AnalyticsEvent.Support) {
        Analytics.addAttribute(
            AnalyticsEvent.FeatureKey.MARKERLESS_COMPATIBILITY.analyticsKey,
            support.analyticsKey
        )
    }
}
