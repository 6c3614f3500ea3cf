package win

import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The quote file the WIN connector reads from its FTP server: the form's answers as "key=value"
 * lines, then one "reference;name;quantity;price" line per product. The project photo, when there
 * is one, is uploaded beside it under the same base name.
 */
class WinQuote(formResult: SenderFormResult, photo: String?) {

    private val baseName = "quote_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())

    val quoteFileName: String = "$baseName.txt"

    val photoFileName: String = baseName + (photo?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }?.let { ".$it" } ?: ".jpg")

    val builder = StringBuilder()

    init {
        for ((field, value) in formResult.values()) {
            builder.append(field.key()).append('=').append(value.orEmpty().replace("\r", " ").replace("\n", " ")).append("\r\n")
        }
        if (photo != null) builder.append("photo=").append(photoFileName).append("\r\n")
    }

    fun add(project: ProjectRecapView) {
        val configuration = project.configuration
        builder.append(field(configuration.reference())).append(';')
            .append(field(configuration.name())).append(';')
            .append(project.quantity).append(';')
            .append(field(ConfigurationPrices.priceAsString(configuration).orEmpty()))
            .append("\r\n")
    }

    // The separator cannot appear inside a field.
    private fun field(value: String): String = value.replace(';', ',').replace("\r", " ").replace("\n", " ")
}
