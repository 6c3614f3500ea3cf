/*
 * Runs the themes report. The scripts' themes report flow feeds configurations to a collector,
 * which appends one line per configuration to the report file stream when that configuration has
 * furniture and a fully loaded theme; the report is then finished. Any throwable from collecting
 * or finishing, cancellation included, goes to reportThemesError instead of propagating.
 */
package app.configurator.scripts

import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import kotlinx.coroutines.flow.FlowCollector
import reports.toReportLine

class ThemesReportJob (private val scripts: ConfiguratorScriptsImpl, private val request: ConfiguratorController, private val options: ConfiguratorScriptsImpl.ThemesReportOptions) {

    /**
     * Writes the themes report and finishes it; any failure is handed back to the scripts
     */
    suspend fun run() {
        try {
            scripts.themesReportFlow(request, options, false).collect(ThemesReportCollector(scripts))
            // This is reached only after the whole flow has been collected without error.
            scripts.finishThemesReport(request)
        } catch (e: Throwable) {
            scripts.reportThemesError(request, e)
        }
    }

    class ThemesReportCollector (private val scripts: ConfiguratorScriptsImpl): FlowCollector<Configuration> {

        /**
         * Configurations without furniture, or whose theme instance has no fully loaded theme, add
         * no line.
         */
        override suspend fun emit(value: Configuration) {
            if (value.hasFurniture()) {
                val furniture = value.furniture()
                val stream = scripts.openStream(FurnitureRepository.REPORT_FILE)
                val themeInstance = value.themeInstance()
                val theme = themeInstance.lastFullyLoadedTheme()
                theme?.let {
                    // The columns are internal reference, reference, furniture id, configuration
                    // name, theme id, theme name and theme photo url; a missing name or url
                    // becomes an empty string, so the column count stays fixed.
                    val line = listOf(
                        furniture.internalReference(),
                        furniture.reference(false, true, false),
                        value.furniture().id().toString(),
                        value.name(),
                        theme.id().toString(),
                        theme.name() ?: "",

                        // only a photo document attached to the theme itself is reported
                        theme.photo()?.asDocument()?.takeIf { it.fileableType() == "theme" }?.url() ?: ""
                    )
                    if (line.isNotEmpty()) {
                        stream.append(toReportLine(line))
                    }
                }
            }
        }
    }
}
