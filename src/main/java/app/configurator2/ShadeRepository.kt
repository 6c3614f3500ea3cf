/*
 * Declares how the chooser gets shade results: for one accessory and id, a default search, a
 * search driven by app callbacks, or a search limited to a given set of shade ids.
 */
package app.configurator2

import app.storage.AppCallbacks
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory

interface ShadeRepository {
  fun shadeSearchFor(
    accessory: Accessory,
    id: Long
  ): ChooserScreen.ChooserInfo

  fun defaultShadeSearch(): ChooserScreen.ChooserResult

  fun searchShades(
    callbacks: AppCallbacks
  ): ChooserScreen.ChooserResult

  /**
   * The shades of [shadeIds] the configuration can show, in the chooser's [sections].
   */
  fun searchWithIds(
    configuration: Configuration,
    sections: List<ChooserScreen.ChooserSection>,
    shadeIds: Set<Long>
  ): ChooserScreen.ChooserResult
}
