package com.talrerel.quadenix.core.model.objects.runtime.views.configuration.json

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import java.math.BigDecimal

/**
 * Gives the currency each configuration of a summary is priced in. A summary is in one currency:
 * when [sameCurrencyRequired], a configuration priced in another currency than the first one is
 * refused.
 */
internal class CurrencyValidator(private val sameCurrencyRequired: Boolean) {
    private var currency: String? = null

    fun validateCurrency(configuration: Configuration): String {
        val model = Model.instance()
        val configurationCurrency = configuration.catalog()?.let { model.correctedCurrency(it) }
            ?: model.text(Strings.CURRENCY_DEFAULT)
        val first = currency
        if (first == null) {
            currency = configurationCurrency
        } else if (sameCurrencyRequired && first != configurationCurrency) {
            throw IllegalStateException("Configurations priced in $first and $configurationCurrency cannot be summed up")
        }
        return configurationCurrency
    }
}

/** Puts an amount as a JSON number with two decimals, or null when there is none. */
internal fun JsonObjectBuilder.putDecimal(key: String, value: BigDecimal?): JsonElement? =
    put(key, if (value == null) kotlinx.serialization.json.JsonNull else JsonPrimitive(value.setScale(2, java.math.RoundingMode.HALF_UP)))
