/*
 * Implements ModelApp on top of an Android Context, answering catalog-dependent price and currency
 * settings from per-catalog preference keys and falling back to the catalog's own values. Display
 * options such as price format and references mode come from integer resources, and project
 * sorting comes from a stored index. Text lookups go through getString, which prefers a resolver
 * registered in StringResolverHolder over the context's own strings, and formatting wraps text in
 * HTML tags.
 */
package app.provider

import android.content.Context
import androidx.annotation.StringRes
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.application.ModelApp
import com.talrerel.quadenix.core.model.enums.application.FormatType
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayFormat
import com.talrerel.quadenix.core.model.enums.project.ProjectSorting
import com.talrerel.quadenix.core.model.enums.references.ReferencesMode
import com.talrerel.quadenix.core.model.objects.server.Catalog
import app.strings.StringResolverHolder
import app.preferences.PreferenceDefaults
import app.preferences.Preferences
import java.math.BigDecimal
import java.util.concurrent.ExecutionException

/** [ModelApp] implementation backed by the Android context and the app preferences. */
open class AndroidModelApp(val context: Context) : ModelApp {
    /**
     * Uses the registered resolver only when one is set and it returns non-null; otherwise the
     * context's resource string is returned.
     */
    fun getString(
        @StringRes stringId: Int
    ): String =
        StringResolverHolder.resolver?.resolveString(
            context,
            stringId
        ) ?: context.getString(stringId)

    /**
     * A per-catalog boolean preference decides whether the custom currency replaces the catalog's
     * own currency.
     */
    final override fun correctedCurrency(catalog: Catalog): String =
        with(Preferences) {
            if (
                isPreference(
                    context,
                    customCurrencyKey(catalog)
                )
            ) {
                customCurrency()
            } else {
                catalog.safeCurrency()
            }
        }

    final override fun correctedPriceCoefficient(catalog: Catalog): BigDecimal =
        with(Preferences) {
            val key: String =
                catalogKey(
                    catalog,
                    "CATALOG_PRICE_COEFFICIENT"
                )
            var tmpFloat: Float? = null
            try {
                // A failed read surfaces as ExecutionException, which is rethrown as
                // IllegalArgumentException with the original as its cause.
                tmpFloat = getOptionalFloat(
                    key,
                    context
                )
            } catch (e: ExecutionException) {
                throw IllegalArgumentException(
                    "Error during optional float retrieving",
                    e
                )
            }

            // The float goes through its shortest decimal string before BigDecimal, so a stored
            // 1.1f becomes 1.1. With no stored value, the
            // catalog coefficient applies.
            tmpFloat?.let {
                BigDecimal(
                    it.toString()
                )
            } ?: catalog.priceCoefficient()
        }

    /**
     * Reads the same per-catalog key that setPriceDisplay writes.
     */
    final override fun correctedPriceDisplay(catalog: Catalog): Boolean =
        with(Preferences) {
            isPreference(
                context,
                priceDisplayKey(catalog)
            )
        }

    /**
     * The builder is sized for the text plus eight characters, enough for either seven-character
     * tag pair; both email variants get the same tags as their plain ones, and any other type
     * throws.
     */
    final override fun formatText(
        formatType: FormatType,
        toFormat: String
    ): String = buildString(toFormat.length + 8) {
        when (formatType) {
            FormatType.BOLD,
            FormatType.BOLD_EMAIL -> append("<b>")
                .append(toFormat)
                .append("</b>")

            FormatType.ITALIC,
            FormatType.ITALIC_EMAIL -> append("<i>")
                .append(toFormat)
                .append("</i>")

            else -> throw IllegalArgumentException("Format type not handled : $formatType")
        }
    }

    /**
     * The map is keyed by resource ids, which mapKeys turns into the integers those resources
     * hold, so the configured inn_price_display_format_value is matched against values, not ids.
     * For example, a value equal to the without-ecotax integer gives WITHOUT_ECOTAX, and a value
     * matching neither falls back to DEFAULT; the lookup result is nullable, hence the closing !!.
     */
    override fun priceDisplayFormat(): PriceDisplayFormat =
        mapOf(
            R.integer.inn_price_display_format_default to PriceDisplayFormat.DEFAULT,
            R.integer.inn_price_display_format_without_ecotax to PriceDisplayFormat.WITHOUT_ECOTAX
        ).let { asSequence ->
            context.resources.getInteger(
                R.integer.inn_price_display_format_value
            ).let { mode ->
                asSequence.mapKeys { context.resources.getInteger(it.key) }
                    .getOrElse(
                        mode
                    ) {
                        asSequence[R.integer.inn_price_display_format_default]
                    }
            }
        }!!

    final override fun projectSorting(): ProjectSorting {
        val projectSortingIndex: Int =
            Preferences.getIntPreference(
                context,
                "PROJECT_SORTING"
            )
        // An index at or past the enum size, such as 3 when ProjectSorting has three values, falls
        // back to the default sorting instead of failing.
        return if (ProjectSorting.values().size <= projectSortingIndex) {
            PreferenceDefaults.projectSorting
        } else {
            ProjectSorting.values()[projectSortingIndex]
        }
    }

    /**
     * Same resource-value lookup as priceDisplayFormat, falling back to ReferencesMode.DEFAULT.
     */
    override fun referencesMode(): ReferencesMode =
        mapOf(
            R.integer.inn_references_mode_default to ReferencesMode.DEFAULT,
            R.integer.inn_references_mode_stressless to ReferencesMode.STRESSLESS
        ).let { asSequence ->
            context.resources.getInteger(
                R.integer.inn_references_mode_value
            ).let { mode ->
                asSequence.mapKeys { context.resources.getInteger(it.key) }
                    .getOrElse(
                        mode
                    ) {
                        asSequence[R.integer.inn_references_mode_default]
                    }
            }
        }!!

    final override fun setPriceDisplay(
        catalog: Catalog,
        onOff: Boolean
    ) = with(Preferences) {
        setPreference(
            context,
            priceDisplayKey(catalog),
            onOff
        )
    }

    /**
     * Symbols go through getString so a registered resolver can override them; a missing current
     * mail becomes an empty string, and NEWLINE is an HTML break to match the tags from
     * formatText. Unlisted types throw.
     */
    override fun text(stringType: Strings): String =
        when (stringType) {
            Strings.BULLET_SYMBOL -> getString(R.string.inn_bullet_symbol)
            Strings.CREDENTIALS_CURRENT_MAIL -> Preferences.currentMail() ?: ""
            Strings.FURNITURE_DIMENSION_UNIT_CM -> "cm"
            Strings.FURNITURE_VOLUME_UNIT -> "L"
            Strings.FURNITURE_DIMENSION_UNIT_INCH -> "in"
            Strings.FURNITURE_DIMENSION_UNIT_M -> "m"
            Strings.RALRALIX_EMPTY_G3DJ,
            Strings.RALRALIX_EMPTY_I3DB -> ""
            Strings.NEWLINE -> "<br/>"
            Strings.ELLIPSIZE_SYMBOL -> getString(R.string.inn_ellipsize_symbol)
            else -> throw IllegalArgumentException("$stringType not supported yet by the SDK")
        }
}
