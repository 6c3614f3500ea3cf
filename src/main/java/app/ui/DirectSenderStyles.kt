package app.ui

import android.content.Context
import app.configurator.AppContext
import app.project.persistence.ProjectShareMode
import com.talrerel.quadenix.android.casabianca.R

/**
 * Controls the style of the direct senders, read from the "direct_sender_style_value" integer
 * resource. Anything that is not the "enabled" value counts as disabled.
 */
object DirectSenderStyles {
    /**
     * These caches are process-wide and never reset here, so later resource or share mode changes
     * go unseen.
     */
    internal var cachedStyle: Style? = null
    internal var cachedMailProvider: ProjectShareMode? = null
    /**
     * A separate flag is needed because null is a valid cached result.
     */
    internal var mailProviderResolved: Boolean = false
    internal var cachedEnabledMailProvider: ProjectShareMode? = null
    internal var enabledMailProviderResolved: Boolean = false

    internal fun resolveStyle(context: Context): Style {
        if (cachedStyle != null) return cachedStyle!!
        // Keys are resource ids. They are mapped to their integer values before the lookup. If
        // both values are equal, ENABLED wins.
        val styleValues = mapOf(
            R.integer.direct_sender_style_enabled to Style.ENABLED,
            R.integer.direct_sender_style_disabled to Style.DISABLED,
        )
        val resources = context.resources
        cachedStyle = resources.getInteger(R.integer.direct_sender_style_value)
            .let { value -> styleValues.mapKeys { resources.getInteger(it.key) }[value] }
            ?: Style.DISABLED
        return cachedStyle!!
    }

    internal fun isEnabled(context: Context, checkProjectOpened: Boolean = true): Boolean {
        if (resolveStyle(context) == Style.DISABLED) return false
        // With senders enabled, a quote must also be available unless checkProjectOpened is false.
        if (checkProjectOpened) return QuoteButtonLabels.isQuoteAvailable(context)
        return true
    }

    /**
     * Returns null if the senders are disabled, [ProjectShareMode.MAIL] if the current share mode
     * enables mail, otherwise the current share mode. The result is cached.
     */
    internal fun getMailProvider(context: Context): ProjectShareMode? {
        if (!mailProviderResolved) {
            cachedMailProvider = context
                .takeUnless { resolveStyle(it) == Style.DISABLED }
                ?.let { AppContext.shareMode() }
                ?.let { if (it.enableMail()) ProjectShareMode.MAIL else it }
            mailProviderResolved = true
        }
        return cachedMailProvider
    }

    /**
     * Returns the current share mode if [getMailProvider] is not null and that mode enables mail,
     * otherwise null. The result is cached.
     */
    internal fun getEnabledMailProvider(context: Context): ProjectShareMode? {
        if (!enabledMailProviderResolved) {
            // Calls getMailProvider, which resolves and caches that result too if it is not cached
            // yet.
            cachedEnabledMailProvider = context
                .takeIf { getMailProvider(it) != null }
                ?.let { AppContext.shareMode() }
                ?.let { if (it.enableMail()) it else null }
            enabledMailProviderResolved = true
        }
        return cachedEnabledMailProvider
    }

    internal enum class Style {
        DISABLED,
        ENABLED,
    }
}
