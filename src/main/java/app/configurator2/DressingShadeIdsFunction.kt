/*
 * Builds the chooser result for the furniture's dressing theme in two lookups. First it reads ids
 * from a dressing-theme search filtered by the furniture's dressingId. Then it collects the shade
 * ids linked to those through the cached theme links. The final set goes to
 * repository.searchWithIds together with the sections held by option.
 */
package app.configurator2

import app.contracts.ThemeLinkContract
import app.contracts.ThemeTableContract
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch

/**
 * Collects the shade ids of the furniture's dressing theme, then searches with the shade ids linked to them.
 */
class DressingShadeIdsFunction(
  private val configuration: Configuration,
  private val repository: ShadeSearchRepository,
  private val option: ChooserScreen.ChooserSections
) : (List<Pair<Int, String>>) -> ChooserScreen.ChooserResult {
  override fun invoke(sections: List<Pair<Int, String>>): ChooserScreen.ChooserResult {
    // getInstance() is asserted non-null with !!, so calling this before the registry exists
    // throws NullPointerException.
    val linkSource = DataLayerRegistry.getInstance()!!.getDressingThemeLinks()
    val themeSource = DataLayerRegistry.getDressingThemes()
    val target = configuration

    val shadeIdsFromTheme = mutableSetOf<Long>()
    val themeId = target.furniture().dressingId()
    // With no dressingId, the first set stays empty and the link lookup below still runs, with an
    // empty set.
    themeId?.let { dressingId ->
      themeSource.themes()
          .searchThemes(null, null, dressingId.toLong(), ShadeSearch.ShadeSearchOutput.empty(),
              false, ThemeTableContract.RequestType.IDS_ONLY, target.requireCatalog().sorting().dressingThemes)
          .use { themeCursor ->
            while (themeCursor.moveToNext()) {
              // IDS_ONLY rows carry the id in column 0. The Set drops duplicates, and use closes
              // the cursor even if reading throws.
              shadeIdsFromTheme += themeCursor.getLong(0)
            }
          }
    }

    val shadeIds = mutableSetOf<Long>()
    linkSource.dataLayer
        .dataSource.cache().themeLinks()
        .selectShadesByThemes(shadeIdsFromTheme, ThemeLinkContract.RequestType.SHADE_IDS_ONLY)
        .use { linkCursor ->
          while (linkCursor.moveToNext()) {
            // A shade linked to several themes is added once.
            shadeIds += linkCursor.getLong(0)
          }
        }
    // The sections come from option, given at construction.
    return this.repository.searchWithIds(this.configuration, this.option.sections, shadeIds)
  }
}
