/*
 * Writes a dimensions checker header to a file stream, with the catalog's server measurement
 * system read at invoke time and ERROR_MAX shown over 100.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.application.FileStream
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

class DimensionsCheckerStream(private val configuration: Configuration) : (FileStream) -> Unit {
    override fun invoke(stream: FileStream) {
        stream.append(
            "####### Dimensions checker #######\n\nServer measurement system : " +
                "${configuration.requireCatalog().measurementSystem().serverValue()}" +
                "\n\nError max : $ERROR_MAX/100\n\n"
        )
    }

    companion object {
        const val ERROR_MAX = 10f
    }
}
