/*
 * Wraps PartsUtils.allShadesFromTheme as a no-argument supplier, so the lookup runs only when the
 * load pipeline calls it.
 */
package app.configurator.controller

import app.configurator.parts.LoadContext
import app.reader.ConfigurationReader
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.utils.parts.PartsUtils

/** Supplies every shade of the theme of the loaded configuration. */
internal class AllShadesFromThemeSupplier(private val data: LoadContext) : () -> List<BasePart<*, *>> {
  override fun invoke(): List<BasePart<*, *>> {
    // The configuration is read at call time, not at construction.
    return PartsUtils.allShadesFromTheme(
        data.getConfiguration(),
        ConfigurationReader.noOptions
    )
  }
}
