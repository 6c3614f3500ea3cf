package com.talrerel.quadenix.core.model.application

import com.talrerel.quadenix.core.model.enums.application.FormatType
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayFormat
import com.talrerel.quadenix.core.model.enums.project.ProjectSorting
import com.talrerel.quadenix.core.model.enums.references.ReferencesMode
import com.talrerel.quadenix.core.model.objects.server.Catalog
import java.math.BigDecimal

/**
 * What the model asks the platform for: texts, text styles and the user's settings of the
 * catalogs.
 */
interface ModelApp {
    /** The text for a key, in the app's language. */
    fun text(stringType: Strings): String

    /** The text with the given style applied. */
    fun formatText(formatType: FormatType, toFormat: String): String

    /** The currency prices of the catalog are shown in: the user's, else the catalog's. */
    fun correctedCurrency(catalog: Catalog): String

    /** The coefficient prices of the catalog are multiplied by: the user's, else the catalog's. */
    fun correctedPriceCoefficient(catalog: Catalog): BigDecimal

    /** Whether the user shows the prices of the catalog. */
    fun correctedPriceDisplay(catalog: Catalog): Boolean

    /** Stores whether the user shows the prices of the catalog. */
    fun setPriceDisplay(catalog: Catalog, onOff: Boolean)

    fun priceDisplayFormat(): PriceDisplayFormat

    fun projectSorting(): ProjectSorting

    fun referencesMode(): ReferencesMode
}
