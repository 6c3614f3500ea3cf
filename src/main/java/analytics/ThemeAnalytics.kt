package analytics

import com.talrerel.quadenix.core.model.objects.server.Furniture

/**
 * Fills theme events: the theme's own texts, then the furniture's product texts when the theme was
 * applied to one.
 */
class ThemeAnalytics(private val product: ProductAnalytics = Analytics.productAnalytics()) {

    companion object {
        @JvmStatic
        fun fillThemeData(
            analytics: ThemeAnalytics,
            data: AnalyticsEvent.EventData,
            furniture: Furniture?,
            themeId: Long,
            reference: String,
            name: String?,
            family: String?
        ) {
            data.texts["theme_id"] = themeId.toString()
            data.texts["theme_ref"] = reference
            if (name != null) data.texts["theme_name"] = name
            if (family != null) data.texts["theme_family"] = family
            if (furniture != null) analytics.product.fillProductData(data, furniture)
        }
    }
}
