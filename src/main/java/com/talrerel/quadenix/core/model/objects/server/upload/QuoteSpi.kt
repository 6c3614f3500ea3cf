package com.talrerel.quadenix.core.model.objects.server.upload

import com.talrerel.quadenix.core.model.enums.cart.SenderFormField
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import java.io.File
import java.math.BigDecimal

/**
 * A quote sent to the SPI project service: the session, the customer's form and the configured
 * products, each with its quantity, price and photo (sent as base64).
 */
class QuoteSpi private constructor(
    private val sessionToken: String,
    private val projectName: String?,
    private val form: Map<String, String>,
    private val products: List<Map<String, Any?>>,
) {
    /** The quote as the service's request body. */
    fun toSimpleMap(): Map<String, Any?> = linkedMapOf(
        "sessionToken" to sessionToken,
        "projectName" to projectName,
        "form" to form,
        "products" to products,
    )

    companion object {
        /**
         * Builds the quote of every configuration of [projects].
         *
         * @param base64Fun Encodes a photo file in base64
         */
        @JvmStatic
        fun fullConfiguration(
            projects: List<ProjectRecapView>,
            formResult: SenderFormResult,
            sessionToken: String,
            base64Fun: (File) -> String,
        ): QuoteSpi {
            val form = LinkedHashMap<String, String>()
            for ((field, value) in formResult.values()) {
                if (value != null) {
                    form[field.key()] = value
                }
            }
            val projectName = formResult.stringValueOf(SenderFormField.PROJECT_NAME)
                ?: projects.firstOrNull()?.project()?.name()
            val products = projects.map { view -> product(view, base64Fun) }
            return QuoteSpi(sessionToken, projectName, form, products)
        }

        private fun product(view: ProjectRecapView, base64Fun: (File) -> String): Map<String, Any?> {
            val configuration = view.configuration
            val price: BigDecimal? =
                if (ConfigurationPrices.arePricesDisplayed(configuration.catalog())) {
                    ConfigurationPrices.displayedPrices(configuration).price()
                } else {
                    null
                }
            // A photo is sent only when it is a local file; a URL is sent as it is.
            val photo = view.mainPhoto()
            val photoFile = photo?.let(::File)?.takeIf { it.isFile }
            return linkedMapOf(
                "reference" to configuration.reference(),
                "name" to configuration.name(),
                "quantity" to view.quantity,
                "unitPrice" to price?.toPlainString(),
                "photoBase64" to photoFile?.let(base64Fun),
                "photoUrl" to if (photoFile == null) photo else null,
            )
        }
    }
}
