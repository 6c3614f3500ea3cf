package com.talrerel.quadenix.core.model.application

import com.talrerel.quadenix.core.model.enums.application.FormatType
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayFormat
import com.talrerel.quadenix.core.model.enums.project.ProjectSorting
import com.talrerel.quadenix.core.model.enums.references.ReferencesMode
import com.talrerel.quadenix.core.model.objects.server.Catalog
import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry point of the model: the texts and catalog settings the platform gives ([ModelApp]), the
 * app's files ([FileApp]) and switches ([ModelController]). The app sets it up once at start with
 * [init].
 *
 * The catalogs' user settings (currency, price coefficient, price display) are read once and kept
 * until [clearCache], which the settings screens call after changing them.
 */
class Model private constructor(
    private val app: ModelApp,
    private val fileApp: FileApp,
    private val modelController: ModelController,
) {
    private val currencies = ConcurrentHashMap<Long, String>()
    private val priceDisplays = ConcurrentHashMap<Long, Boolean>()

    /** The text for a key, in the app's language. */
    fun text(stringType: Strings): String = app.text(stringType)

    fun formatText(formatType: FormatType, toFormat: String): String = app.formatText(formatType, toFormat)

    /** The currency the catalog's prices are shown in. */
    fun correctedCurrency(catalog: Catalog): String =
        currencies.getOrPut(catalog.id()) { app.correctedCurrency(catalog) }

    /**
     * The coefficient the catalog's prices are multiplied by, read each time: the settings store
     * a new one (ViewUtils2.setCatalogPriceCoefficient) without clearing this model's cache.
     */
    fun correctedPriceCoefficient(catalog: Catalog): BigDecimal = app.correctedPriceCoefficient(catalog)

    /** Whether the catalog's prices are shown. */
    fun correctedPriceDisplay(catalog: Catalog): Boolean =
        priceDisplays.getOrPut(catalog.id()) { app.correctedPriceDisplay(catalog) }

    /** Shows the catalog's prices if hidden, hides them if shown, and stores the choice. */
    fun togglePriceDisplay(catalog: Catalog) {
        val display = !correctedPriceDisplay(catalog)
        app.setPriceDisplay(catalog, display)
        priceDisplays[catalog.id()] = display
    }

    fun priceDisplayFormat(): PriceDisplayFormat = app.priceDisplayFormat()

    fun projectSorting(): ProjectSorting = app.projectSorting()

    fun referencesMode(): ReferencesMode = app.referencesMode()

    /** Forgets the catalogs' settings read so far, so the next reads see the changes. */
    fun clearCache() {
        currencies.clear()
        priceDisplays.clear()
    }

    companion object {
        @Volatile
        private var model: Model? = null

        /** Sets the model up; a second call replaces the first. */
        @JvmStatic
        fun init(app: ModelApp, files: FileApp, controller: ModelController) {
            model = Model(app, files, controller)
        }

        @JvmStatic
        fun isInitialized(): Boolean = model != null

        @JvmStatic
        fun instance(): Model = model ?: throw IllegalStateException("Model.init was not called")

        @JvmStatic
        fun controller(): ModelController = instance().modelController

        @JvmStatic
        fun files(): FileApp = instance().fileApp
    }
}
