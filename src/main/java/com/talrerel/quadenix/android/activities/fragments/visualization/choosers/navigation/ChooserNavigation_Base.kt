package com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation

import android.content.res.Configuration as AndroidConfiguration
import app.configurator.AppContext
import app.configurator2.ChooserScreen
import app.datalayer.DataLayerRegistry
import app.listeners.CallbackDispatcher2
import chooseractions.ToggleAction
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content.leaf.ChooserItems_Base
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.quadenix.core.model.objects.runtime.search.SearchItem
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.quadenix.core.model.objects.server.BasePart
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The navigation of one chooser section: its targets grouped by configuration, then the parts one
 * target can take, and for shades a search page filtering them by category.
 */
open class ChooserNavigation_Base(
    @JvmField val container: Chooser_Container,
    @JvmField val section: ChooserScreen.ChooserSection,
    targets: List<ConfigurableTarget>,
) {
    /** The "apply everywhere" toggle of the navigation. */
    class ToggleState {
        @JvmField
        var enabled = false
    }

    /** What the navigation shows: its levels, the last one on top, and the toggle. */
    class NavigationData {
        @JvmField
        val toggleState = ToggleState()

        @JvmField
        val levels = ArrayList<Chooser_Base>()

        /** The target whose parts are listed, if any. */
        @JvmField
        var target: ConfigurableTarget? = null

        @JvmField
        val search = ShadeSearch(-1L)
    }

    private val data = NavigationData()

    /** The open search page, if any. */
    private var searchAdapter: ChooserSearchAdapter? = null

    private var loading: Disposable? = null

    init {
        data.toggleState.enabled = Chooser_Container.isApplyEverywhere()
        val rows = ArrayList<Chooser_Base.Row>()
        // One collapsible group per configuration, of its targets in the section
        for ((configuration, list) in targets.groupBy { it.mainConfiguration }) {
            rows.add(Chooser_Base.Row(configuration.furniture().name(), Chooser_Container.Header(container)))
            for (target in list) {
                rows.add(Chooser_Base.Row(target.baseTarget.name(), onClick = { open(target) }))
            }
        }
        val title = container.getString(
            if (section == ChooserScreen.ChooserSection.SHADES) R.string.shades else R.string.accessories,
        )
        data.levels.add(Chooser_Base(title, rows))
    }

    fun data(): NavigationData = data

    /** The level on top. */
    fun current(): Chooser_Base = data.levels.last()

    fun isSearchOpen(): Boolean = searchAdapter != null

    fun perform(action: ToggleAction) = action.run()

    /** Loads the parts [target] can take and shows them as the next level. */
    fun open(target: ConfigurableTarget) {
        data.target = target
        loading?.dispose()
        val search = data.search.output()
        loading = Single.fromCallable { partsOf(target, search) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ parts ->
                val portrait = container.resources.configuration.orientation == AndroidConfiguration.ORIENTATION_PORTRAIT
                val rows = parts.map { part -> Chooser_Base.Row(part.name(), onClick = { apply(target, part) }) }
                val leaf = ChooserItems_Base(target.baseTarget.name(), rows, portrait)
                // A reload replaces the parts level shown for the same target
                if (current() is ChooserItems_Base) data.levels.removeAt(data.levels.size - 1)
                data.levels.add(leaf)
                container.refresh(true)
            }, CallbackDispatcher2(container, 5))
    }

    /** Opens the search page of the shade categories. */
    fun openSearch() {
        if (section != ChooserScreen.ChooserSection.SHADES) return
        loading?.dispose()
        loading = Single.fromCallable {
            DataLayerRegistry.shadeCategories.shadeCategories().map { SearchItem(it.id(), it.name) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                val selected = data.search.output().categoryIds(false)
                items.forEach { it.isSelected = it.id in selected }
                searchAdapter = ChooserSearchAdapter(items, data.search) { reloadTarget() }
                container.refresh(true)
            }, CallbackDispatcher2(container, 5))
    }

    /** Lists again the parts of the open target, as the search now selects them. */
    private fun reloadTarget() {
        data.target?.let { open(it) }
    }

    private fun partsOf(target: ConfigurableTarget, search: ShadeSearch.ShadeSearchOutput): List<BasePart<*, *>> {
        val configuration = target.mainConfiguration
        val instance = target.mainInstance()
        return if (target.isForShades) {
            DataLayerRegistry.shades.loadShades(configuration, instance, search, FillMode.NOTHING)
        } else {
            DataLayerRegistry.accessories.loadAccessories(configuration, instance.location(), instance.compatibility(), FillMode.NOTHING)
        }
    }

    /** Puts [part] on [target], as far as the toolbox's apply mode reaches. */
    private fun apply(target: ConfigurableTarget, part: BasePart<*, *>) {
        val controller = AppContext.controller()
        controller.applyChooserItem(
            target.mainConfiguration.instanceId(), PartChooserItem(part), null, null, controller.toolbox.autoApplyMode(),
        )
    }

    /** Stops the loadings of the navigation. */
    fun release() {
        loading?.dispose()
        loading = null
    }

    companion object {
        /** The search page's adapter, null when the search page is closed. */
        @JvmStatic
        fun adapterOf(navigation: ChooserNavigation_Base): ChooserSearchAdapter? = navigation.searchAdapter

        /**
         * Closes the search page, else goes up one level (to the first one when [toRoot]); on the
         * first level it closes the chooser unless [stayOpen].
         */
        @JvmStatic
        fun goBack(navigation: ChooserNavigation_Base, toRoot: Boolean, stayOpen: Boolean) {
            val levels = navigation.data.levels
            when {
                navigation.searchAdapter != null -> navigation.searchAdapter = null
                levels.size > 1 -> {
                    navigation.release()
                    if (toRoot) levels.subList(1, levels.size).clear() else levels.removeAt(levels.size - 1)
                    navigation.data.target = null
                }
                stayOpen -> return
                else -> {
                    navigation.container.close()
                    return
                }
            }
            navigation.container.refresh(true)
        }
    }
}
