/*
 * Base for the catalogue's parametric step screens. Each subclass supplies its own layout, title,
 * button label and the dimensions and value keys it fills. The catalogue item is read from the
 * arguments that create() builds, and the presenter is bound in onAttach and released in onDetach.
 * The presenter's parametricState data is shared by every step. Validation clears that data,
 * reselects the step's current options and choices, and applies them before checking that every
 * required value is present. submitParameters then passes the item on according to its kind.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter as CatalogController
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.Choice
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.Option
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import app.listeners.panel.Screen
import app.ui2.ActivityWrapper
import app.ui.listeners.ClickHandler

abstract class CatalogParametricBaseFragment<T : CatalogParametricBaseFragment.CatalogParametricViewHolder> :
    BaseFragment<T>() {
    /**
     * Read on first access from the key that create() writes; requireArguments throws if the
     * fragment has no arguments.
     */
    val catalogItem: CatalogItem by lazy {
        requireArguments().getSerializable("CATALOG_ITEM_KEY") as CatalogItem
    }
    /**
     * Non-null only between onAttach and onDetach; every presenter!! below assumes the fragment is
     * attached.
     */
    @JvmField var presenter: CatalogController? = null

    /**
     * onRestore forwards to restore, so subclasses override restore only; both views are looked up
     * on first access.
     */
    abstract class CatalogParametricViewHolder(view: View) :
        ActivityWrapper(view) {
        val titleView: TextView by lazy { findView(R.id.fragment_parametric_title) as TextView }
        val validateButton: Button by lazy { findView(R.id.fragment_parametric_validate) as Button }

        override fun onRestore(restored: Bundle?) = restore(restored)

        /** Restores the step's views from the saved state. */
        open fun restore(bundle: Bundle?) = Unit
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound before onCreate runs, so onCreate and onCreateView can dereference the presenter.
        presenter = messageView!!.bindViewModel(navigationEntry!!) as CatalogController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // Records in the shared state whether this item carries a nested catalogItem.
            presenter!!.parametricState.data().hasCatalogItem = catalogItem.catalogItem() != null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_parametric__base, container, false)

        val content = view.findViewById<ViewGroup>(R.id.fragment_parametric_scrollview)!!
        // The step's layout is inflated with attachToRoot false and then added, so its layout
        // params are generated by the scroll view container.
        content.addView(inflater.inflate(layoutId(), content, false))

        initViews(view, savedInstanceState)
        // Only FULLSCREEN mode adds messageView's selectedIndex to the top padding: with
        // selectedIndex 48 and top padding 16, the top becomes 64; other modes keep 16.
        val headerOffset =
            if (presenter!!.mode === CatalogController.Mode.FULLSCREEN) messageView!!.selectedIndex
            else 0
        view.setPadding(
            view.paddingLeft, view.paddingTop + headerOffset,
            view.paddingRight, view.paddingBottom
        )
        content.setPadding(
            content.paddingLeft, content.paddingTop,
            content.paddingRight, content.paddingBottom
        )

        runWithView {
            // Title and button label come from the subclass's abstract title() and actionLabel().
            titleView.text = title()

            validateButton.text = actionLabel()
            // A click applies the selection and submits the step once its inputs pass (ClickHandler CPBF).
            validateButton.setOnClickListener(ClickHandler(this@CatalogParametricBaseFragment, 6))
        }

        return view
    }

    @LayoutRes
    abstract fun layoutId(): Int

    override fun onDetach() {
        // Cleared before super, so parametricController then returns null and any presenter!!
        // throws.
        presenter = null
        super.onDetach()
    }

    /** The options and choices the step offers; the item count steps offer none. */
    open fun getCurrentOptions(): Array<Option> = emptyArray()
    open fun getCurrentChoices(): Array<Choice> = emptyArray()
    abstract fun title(): String
    abstract fun actionLabel(): String

    /** Writes the selection shown by the step's views into the values, then reports the step's values. */
    open fun applySelection(
        options: Set<Option>,
        choices: Set<Choice>
    ) {
        // Listeners are bound first; the reported values are then read from the shared data. If
        // dimensions A and B hold 120 and null, the first set is {120.0}; equal values of two
        // dimensions collapse into one entry.
        bindListeners()
        val values = presenter!!.parametricState.data()
        onSelectionChanged(
            dimensions().mapNotNull { values[it]?.toDouble() }.toMutableSet(),
            valueKeys().filter { values[it] != null }.map { it.name }.toMutableSet()
        )
    }

    /** Drops the options and choices picked before, which the step picks again. */
    open fun clearValues() {
        // Both shared collections are emptied, so the next selection does not add to earlier
        // picks.
        presenter!!.parametricState.data().options.clear()
        presenter!!.parametricState.data().choices.clear()
    }
    abstract fun loadData()

    /** The values the step sets: counts, dimensions. */
    abstract fun valueKeys(): Array<ParametricValues.Key>
    abstract fun dimensions(): Array<ParametricValues.Dimension>
    abstract fun bindListeners()
    abstract fun onSelectionChanged(values: MutableSet<Double>?, keys: MutableSet<String>?)

    /** The listener of the catalogue's parametric steps, which takes the values a step submits. */
    val parametricController: app.listeners.ParametricItemListener? get() = presenter?.parametricState

    /** Hands the step on: a dimensions step opens its item-count step, the item-count step ends with the item's end action. */
    fun submitParameters() =
        if (catalogItem.kind == CatalogItem.Kind.PARAMETRIC_DIMENSIONS || catalogItem.kind == CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME) {
            // Both dimension kinds go to onItemSelected; every other kind goes to onItemEndAction.
            parametricController!!.onItemSelected(catalogItem)
        } else {
            parametricController!!.onItemEndAction(catalogItem)
        }

    companion object {
        /** The step's inputs pass when, once applied, each dimension and count the step sets has its value. */
        @JvmStatic
        fun checkInputs(fragment: CatalogParametricBaseFragment<*>): Boolean {
            // Run for its side effects and its result is ignored, so the check below sees the
            // freshly applied values.
            isSelectionEmpty(fragment)
            val values = fragment.presenter!!.parametricState.data()
            // all() is true on an empty array, so a step with no dimensions and no keys always
            // passes.
            return fragment.dimensions().all { values[it] != null } && fragment.valueKeys().all { values[it] != null }
        }

        /**
         * Clears the shared values, selects the step's current options and choices, and applies
         * them; returns true only when both selected sets are empty.
         */
        @JvmStatic
        fun isSelectionEmpty(fragment: CatalogParametricBaseFragment<*>): Boolean {
            fragment.clearValues()

            val options: Set<Option> = fragment.presenter!!.parametricState.data()
                .selectOptions(*fragment.getCurrentOptions())
            val choices: Set<Choice> = fragment.presenter!!.parametricState.data()
                .selectChoices(*fragment.getCurrentChoices())
            fragment.applySelection(options, choices)
            return options.isEmpty() && choices.isEmpty()
        }

        fun create(item: CatalogItem, entry: Screen.NavigationEntry): Bundle {
            val bundle = Bundle()
            // DRAWER mode when the entry is in the drawer, otherwise NORMAL.
            BaseFragment.putArguments(
                bundle,
                if (entry.isInDrawer()) BaseFragment.Mode.DRAWER else BaseFragment.Mode.NORMAL,
                entry
            )
            // This key must match the one the catalogItem getter reads.
            bundle.putSerializable("CATALOG_ITEM_KEY", item)
            return bundle
        }
    }
}
