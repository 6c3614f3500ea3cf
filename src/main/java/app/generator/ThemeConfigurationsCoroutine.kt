/*
 * Uses the request's configuration, or creates one when it is absent. Nothing is emitted when the
 * furniture has no dressing id. Each emitted copy has its theme loaded and every shade stored as a
 * displayed part. onConfigurationReady sees it before collectors do.
 */
package app.generator

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.utils.parts.PartsUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

/** Emits one configuration for each theme of the configuration's dressing. */
suspend fun FlowCollector<Configuration>.generateThemeConfigurations(request: GenerationRequest) {
  val configuration =
      request.configuration
          ?: request.creator.createConfiguration(request.id, request.options, null, true)

  if (configuration.furniture().dressingId() == null) return

  for (dressingTheme in request.creator.dressingThemes(configuration)) {
        if (!coroutineContext.isActive) {
          break // Stop if the flow is cancelled.
        }
        // Working on a copy keeps one theme's changes from carrying over into the next iteration
        // or the base configuration.
        val copy = configuration.copy()
        val themeConfiguration = copy.themeInstance()
        themeConfiguration.loadFrom(dressingTheme)
        for (part in PartsUtils.allShadesFromTheme(copy, request.creator)) {
          copy.storeDisplayedPart(part)
        }
          request.creator.onConfigurationReady(copy)
        emit(copy)
      }
}
