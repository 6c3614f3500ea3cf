package analytics

/**
 * An analytics backend (Firebase through AnalyticsManager, or none), with the event data and the
 * keys the app sends to it.
 */
interface AnalyticsEvent {

    fun setUserProperty(name: String, value: String?)

    fun logEvent(event: EventData)

    fun onUserIdChanged(userId: String?)

    enum class EventSource(val eventName: String) {
        TALREREL("talrerel_event"),
        TALREREL_TIMING("talrerel_timing")
    }

    enum class EventCategory(val analyticsKey: String) {
        APPLICATION("application"),
        CATALOG("catalog"),
        CONFIGURATOR("configurator"),
        HOME("home"),
        PRODUCT("product")
    }

    enum class EventAction(val analyticsKey: String) {
        BOOKMARK_ADDED("bookmark_added"),
        BOOKMARK_REMOVED("bookmark_removed"),
        CATEGORY_OPENED("category_opened"),
        DATASHEET("datasheet"),
        MODE_360("mode_360"),
        MODE_AR("mode_ar"),
        MODE_FREEZE("mode_freeze"),
        MODE_FREEZE_PRECOMPUTED("mode_freeze_precomputed"),
        SHARE_SCREENSHOT("share_screenshot"),
        SHORTCUT_SELECTED("shortcut_selected"),
        THEME("theme")
    }

    enum class GeneralAction(val analyticsKey: String) {
        PRODUCT_SEARCH("product_search"),
        RATING_BAD("rating_bad"),
        SEND_CART("send_cart"),
        SEND_CART_TO_WEBVIEW("send_cart_to_webview"),
        SEND_QUOTE("send_quote"),
        SHARE_SCREENSHOT("share_screenshot"),
        START("start")
    }

    /**
     * Project actions, sent in the application category.
     */
    enum class Action(val analyticsKey: String) {
        CREATE_PROJECT("create_project")
    }

    enum class Support(val analyticsKey: String) {
        SUPPORTED("supported"),
        UNSUPPORTED("unsupported"),
        UNKNOWN("unknown")
    }

    /**
     * User properties describing the device's features.
     */
    enum class FeatureKey(val analyticsKey: String) {
        MARKERLESS_COMPATIBILITY("markerless_compatibility")
    }

    /**
     * Text parameters describing a product.
     */
    enum class ActionText(val actionTextId: String) {
        PRODUCT_ID("product_id"),
        PRODUCT_REF("product_ref"),
        PRODUCT_NAME("product_name"),
        PRODUCT_FAMILY("product_family")
    }

    /**
     * One event: its name comes from its source unless one is given; texts and numbers are its
     * parameters, the category and the action being two of the texts.
     */
    class EventData(val source: EventSource, private val customName: String?) {
        val texts: MutableMap<String, String> = LinkedHashMap()
        val numbers: MutableMap<String, Long> = LinkedHashMap()

        val name: String
            get() = customName ?: source.eventName

        val stringParams: Map<String, String>
            get() = texts

        val longParams: Map<String, Long>
            get() = numbers

        fun setCategory(category: String?) = putOrRemove("category", category)

        fun setAction(action: String?) = putOrRemove("action", action)

        private fun putOrRemove(key: String, value: String?) {
            if (value == null) texts.remove(key) else texts[key] = value
        }

        object EventDataFactory {
            /**
             * A user action event, filled by the block.
             */
            @JvmStatic
            fun action(fill: EventData.() -> Unit): EventData = EventData(EventSource.TALREREL, null).apply(fill)
        }
    }
}
