/*
 * Declares the shade selection panel: a search panel over ShadeItem that also handles shade,
 * option and selection callbacks. It shows shades, tracks a count, a query and an active state,
 * and builds targeted sections for the chooser. ShadeSelectionData holds the panel's state: texts,
 * flags, sections, price, configuration and the current shade. ShadeTargets splits a target list
 * into a self-replacement target, shade targets and other targets.
 */
package app.listeners.panel

import androidx.fragment.app.FragmentManager
import app.callbacks.OptionCallbacks
import app.callbacks.ShadeCallbacks
import app.configurator.AppContext
import app.configurator2.ChooserScreen
import app.selection.SelectionPresenter
import app.shades.ShadeItem
import com.talrerel.quadenix.core.model.interfaces.Optionable
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.quadenix.core.model.objects.runtime.search.SearchItem
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Search
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import java.io.Serializable
import java.math.BigDecimal

interface ShadeSelectionScreen : SearchPanel<ShadeItem, ShadeSelectionScreen.ShadeAction>, ShadeCallbacks, OptionCallbacks,
        SelectionPresenter.Listener {
    fun showShades(p: Int, fm: FragmentManager, bool: Boolean)
    fun onDone()
    fun onReset()
    fun getChooserItems(): List<PartChooserItem?>?
    fun setQuery(query: String?)
    fun onBack()
    fun setActive(active: Boolean)
    fun getCount(): Int
    fun onCountChanged(count: Int)
    override fun setShade(option: ChooserScreen.ChooserInfo)
    override fun getShade(): ChooserScreen.ChooserInfo
    fun isSelected(): Boolean
    /**
     * p has a default but paidShades does not, so a call that leaves out p must name paidShades,
     * for example targetedSectionData(paidShades = true).
     */
    fun targetedSectionData(p: Long? = null, paidShades: Boolean): List<ChooserScreen.TargetedSection>
    override fun data(): ShadeSelectionData
    override fun onChanged(o: Any?)
    fun onClose()
    override fun onShadesChanged()

    /**
     * Most state lives in mutable vars. Read through data(), it is the object the panel and its
     * callers share.
     */
    class ShadeSelectionData : SearchPanel.SearchPanelState<ShadeItem, ShadeAction, Search<*>>() {
        var name: String? = null
        var reference: String? = null
        var description: String? = null
        var isFiltered = false
        var isDirty = false
        var isVisible = false
        var isLoaded = false
        var optionables: Collection<Optionable> = emptyList()
        var sections: MutableList<ChooserScreen.TargetedSection> = ArrayList()
        // A LinkedHashMap keeps category ids in the order they were first inserted.
        var sectionsByCategory: MutableMap<Long, MutableList<ChooserScreen.TargetedSection>> = LinkedHashMap()
        var items2: MutableList<SearchItem> = ArrayList()
        var targets: ShadeTargets? = null
        var selectedOption: ChooserScreen.ChooserSections? = null
        var shade: ChooserScreen.ChooserInfo? = null
        var price: BigDecimal? = null
        var configuration: Configuration? = null
        // The elvis operator binds tighter than &&. With hasShades true and shade null,
        // shadeSearch is null, the elvis gives false, and so does hasFilter.
        val hasFilter: Boolean
            get() = flags.hasShades && shadeSearch?.isActive ?: false
        // Has no backing field: each read looks the search up again from AppContext for the
        // current shade, and a null shade gives null.
        val shadeSearch: ShadeSearch?
            get() = shade?.let { AppContext.instance.data().getShadeSearch(it) }
        // The reference is fixed, so the flags change in place.
        val flags: ShadeFlags = ShadeFlags()
        override fun createSearch(): Search<*> = ShadeSearchProvider()

        // Adds nothing to Search; createSearch returns a new instance each time it is called.
        class ShadeSearchProvider : Search<Field<*>>()
    }

    class ShadeFlags : Serializable {
        var hasShades = false
        var hasDirectTargets = false
        var forShades = false
        var isActive = false
    }

    /**
     * Splits allTargets once, at construction, so later changes to a target's flags are not
     * reflected. For [A self-replacing, B for shades, C neither], selfReplacement is A,
     * shadeTargets is [B] and nonShadeTargets is [C]. Every target that is not self-replacing
     * lands in exactly one of the two lists. A second self-replacing target lands in neither list
     * and is not selfReplacement either.
     */
    class ShadeTargets(val allTargets: List<ConfigurableTarget>) : Serializable {
        val shadeTargets: List<ConfigurableTarget>
        val selfReplacement: ConfigurableTarget?
        val nonShadeTargets: List<ConfigurableTarget>

        init {
            selfReplacement = allTargets.firstOrNull { it.isSelfReplacement }
            shadeTargets = allTargets.filter { !it.isSelfReplacement && it.isForShades }
            nonShadeTargets = allTargets.filter { !it.isSelfReplacement && !it.isForShades }
        }
    }

    enum class ShadeAction {
        BACK,
        SEARCH
    }
}
