package com.talrerel.quadenix.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.catalog.ui.CatalogActivationChecker
import app.catalog.ui.CatalogButtonsConfigurer
import app.catalog.ui.ProductSearchUpdater
import app.configurator.AppContext
import app.configurator.ConfiguratorView
import app.listeners.panel.ItemConsumer
import app.listeners.panel.ItemObserver
import app.listeners.panel.SearchPanel.SearchFieldsView
import app.listeners.panel.ViewRegistry
import app.ui.AnimationMode
import app.ui.PlaybackDirection
import app.ui.listeners.SwitchClickListener
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ActionListener
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.enums.fields.FieldType
import app.listeners.panel.Screen
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureField
import app.datalayer.DataLayerRegistry

/**
 * A catalog panel: the navigation of its catalog screen (catalogs, categories, parametric steps,
 * datasheets), one item at a time in its container, under the back, search and see-all buttons,
 * with the furniture search fields over it.
 */
class CatalogFragment : BaseFragment<CatalogFragment.CatalogViewHolder>(), ItemObserver<Any>, ItemConsumer<Any>, ActionListener {
    /** The catalog screen bound to the fragment's navigation entry, between attach and detach. */
    var statesController: CatalogPresenter? = null

    /** The items the navigation opens on when there is nothing to restore. */
    val baseCatalogItems: List<CatalogItem>
        get() = (arguments?.getSerializable(BASE_ITEMS_KEY) as? ArrayList<*>)?.filterIsInstance<CatalogItem>() ?: emptyList()

    /** The buttons above the navigation. */
    enum class ButtonType { BACK, SEARCH, SEE_ALL }

    /** The operations on the child fragments run with the view holder, which finishes them. */
    typealias ChildOperation = CatalogViewHolder

    override fun onAttach(context: Context) {
        super.onAttach(context)
        statesController = (messageView!!.bindViewModel(navigationEntry!!) as CatalogPresenter).also {
            it.attachView(this)
        }
    }

    override fun createViewHolder(root: View): ActivityWrapper = CatalogViewHolder(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_catalog, container, false)
        bindView(root, savedInstanceState)
        withView {
            getButton(ButtonType.BACK).setOnClickListener(SwitchClickListener(this@CatalogFragment, 8))
        }
        statesController!!.openSearchPage(R.id.fragment_catalog_container, openingMode, childFragmentManager)
        childFragmentOperation(operation = CatalogDataRefresh(this, savedInstanceState))
        return root
    }

    override fun onDetach() {
        statesController?.removeListener(this)
        statesController = null
        super.onDetach()
    }

    /** Back closes the search or goes back in the navigation before the host handles it. */
    override fun onBackPressed(): Boolean = withViewResult({ false }, CatalogActivationChecker(this))

    /** Goes to [item] in the navigation. */
    fun selectItem(item: CatalogItem): Any? = statesController?.selectItem(item)

    /** The buttons follow the item shown. */
    override fun accept(item: Any) = withView(CatalogButtonsConfigurer(this, item as CatalogItem))

    /** The search fields open over the search results, and another item closes them. */
    override fun onItemChanged(slide: Any, forward: PlaybackDirection?) {
        setSearchExpanded(this, (slide as CatalogItem).type == CatalogItem.Type.SEARCH_RESULTS)
    }

    /** The search button pressed again over the search results opens the fields again. */
    override fun onSearchResultsSelected() = setSearchExpanded(this, true)

    /** The steps shown in the container refresh their items (a search applied reloads its results). */
    override fun onRefresh(vararg refreshables: ConfiguratorView.Tab) =
        childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().forEach { it.setItems(*refreshables) }

    /** The listings shown in the container load more by themselves. */
    override fun canLoadMore(): Boolean = false

    override fun onLoadMore() = Unit

    inner class CatalogViewHolder(view: View) : ActivityWrapper(view) {
        private val buttonViews: Map<ButtonType, View> by lazy {
            mapOf(
                ButtonType.BACK to findView<View>(R.id.fragment_catalog_back_button),
                ButtonType.SEARCH to findView<View>(R.id.fragment_catalog_search_button),
                ButtonType.SEE_ALL to findView<View>(R.id.fragment_catalog_see_all_button),
            )
        }

        val searchFields = CatalogSearchFields(view)

        /** Finishes the child operations: the panel is no longer loading. */
        val completion = Completion()

        fun getButtons(): Map<ButtonType, View> = buttonViews

        fun getButton(type: ButtonType): View = buttonViews.getValue(type)

        fun setButtonVisible(type: ButtonType, visible: Boolean) {
            getButton(type).visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun onBind(state: Bundle?) {
            val presenter = statesController!!
            searchFields.setup(
                presenter.data().search, presenter as ViewRegistry,
                false, false,
                { withView(ProductSearchUpdater(this@CatalogFragment)) },
                {
                    presenter.data().search.reset()
                    searchFields.fillFieldTexts()
                },
            )
            searchFields.onBind(state)
        }
    }

    inner class Completion {
        fun finish() = hideLoading()
    }

    /** The furniture search: the text fields first, all the fields in advanced mode. */
    inner class CatalogSearchFields(view: View) : SearchFieldsView<Field<*>>(view) {
        /** The fields the search's catalog enables, with the values the search holds. */
        override fun getFields(): List<Field<*>> {
            val search = statesController?.data()?.search ?: return emptyList()
            val saved = search.fields().associateBy { it.id }
            return FurnitureField.of(DataLayerRegistry.catalogs.findCatalog(search.catalogId)).map { saved[it.id] ?: it }
        }

        override fun getSimpleFields(): List<Field<*>> = getFields().filter { it.type == FieldType.TEXT }

        override fun isSimpleSearch() = true

        override fun canUseAdvanced() = getFields().size > getSimpleFields().size

        override fun getFieldName(context: Context, field: Field<*>) = (field as? FurnitureField)?.label ?: field.predefined.name

        override fun getFieldTitle(context: Context, field: Field<*>) = ""

        override fun getFieldSubtitle(context: Context, field: Field<*>) = ""

        override fun getFieldDefaultValue(context: Context, field: Field<*>) = ""

        override fun getFieldSpan(field: Field<*>, isSmallDevice: Boolean) = if (isSmallDevice) 2 else 1

        override fun getFieldColumns(field: Field<*>, isSmallDevice: Boolean) = if (isSmallDevice) 2 else 1
    }

    companion object {
        private const val BASE_ITEMS_KEY = "CATALOG_BASE_ITEMS_KEY"

        /**
         * A panel on [entry]'s catalog screen opening on [container]. The host's transaction places
         * it ([index]) and animates it ([animated]).
         */
        fun newInstance(index: Int, entry: Screen.NavigationEntry, animated: Boolean, container: CatalogItem): CatalogFragment =
            CatalogFragment().apply {
                arguments = Bundle().also {
                    BaseFragment.putArguments(it, BaseFragment.Mode.NORMAL, entry)
                    it.putSerializable(BASE_ITEMS_KEY, arrayListOf(container))
                }
            }

        @JvmStatic
        fun getPresenter(fragment: CatalogFragment): CatalogPresenter? = fragment.statesController

        @JvmStatic
        fun getCatalogPresenter(fragment: CatalogFragment): CatalogPresenter? = fragment.statesController

        /** The configurator view, refreshed when a search changes the listed furnitures. */
        @JvmStatic
        fun getConfigurator(fragment: CatalogFragment): ConfiguratorView = AppContext.instance.getConfiguratorView()

        /** Opens or closes the search fields, and presses the search button accordingly. */
        @JvmStatic
        fun setSearchExpanded(fragment: CatalogFragment, expanded: Boolean) {
            fragment.statesController?.data()?.buttonStates?.setPressed(CatalogPresenter.Button.SEARCH, expanded)
            fragment.withView { searchFields.animateVisibility(expanded, AnimationMode.ANIMATE) }
        }
    }
}
