/*
 * Fills an event with a theme action under the configurator category, using the theme's name as
 * the label and building a reference. It then passes the rest to ThemeAnalytics.fillThemeData.
 */
package analytics

import com.talrerel.quadenix.core.model.objects.server.BaseTheme
import com.talrerel.quadenix.core.model.objects.server.Furniture

class ThemeEventAction(
    val theme: BaseTheme<*>,
    val analytics: ThemeAnalytics,
    val furniture: Furniture?
) : (AnalyticsEvent.EventData) -> Unit {

    override fun invoke(dataIn: AnalyticsEvent.EventData) {
        dataIn.setCategory(
            AnalyticsEvent.EventCategory.CONFIGURATOR
                .analyticsKey
        )
        dataIn.setAction(AnalyticsEvent.EventAction.THEME.analyticsKey)
        val name = theme.name()
        if (name == null) {
            // Removing the label keeps an earlier label from staying on the event when the theme
            // has no name.
            dataIn.texts.remove("label")
        } else {
            dataIn.texts.put("label", name)
        }
        // Without a reference of its own, the theme is identified by its links
        val themeReference: String = if (theme.reference() == null || theme.reference().isEmpty()) {
            // Example: linked themes with references A and B give the reference "A, B".
            theme.links().joinToString(", ") { it.reference() }
        } else {
            theme.reference()
        }
        ThemeAnalytics.fillThemeData(
            analytics, dataIn, furniture, theme.id(), themeReference, theme.name(), theme.family()
        )
    }

}
