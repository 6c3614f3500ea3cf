/*
 * Shows a grid of category items for the CatalogItem in its arguments. onAttach binds a
 * CatalogPresenter, and onCreate builds the adapter whose clicks go to that presenter.
 * onCreateView sets up a vertical grid on the recycler, and refreshFor streams the categories off
 * the calling thread through the task queue into the adapter. The static helpers set errorState
 * and apply it: the recycler is hidden while errorState is true.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import accessories.CategoryEmitter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.configurator.ConfiguratorView
import app.datalayer.DataLayerRegistry
import app.recycler.RecyclerSetup
import app.recycler.items.CategoryItem
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.adapters.CategoryAdapter
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.server.Category
import holder.SelectableViewHolder
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The categories of a catalog (its root categories) or of a category (its sub-categories) as a grid
 * ([CategoryGridLoadTask] loads them); a failed load leaves the grid hidden. A tap on one goes to the
 * catalog screen.
 */
class CatalogCategoryGridFragment : BaseFragment<CatalogCategoryGridFragment.ViewHolder>() {
    /** Whether the last load failed. */
    private var errorState = false

    /** Told of the category items once the load is complete. */
    fun interface Callback {
        fun onCategoriesLoaded(categories: List<CategoryItem<Category, out SelectableViewHolder>>)
    }

    class ViewHolder(view: View) : ActivityWrapper(view) {
        /**
         * Lazy, so the lookup runs on first use, after the layout holding R.id.recycler has been
         * inflated.
         */
        val recycler: RecyclerView by lazy { findView(R.id.recycler) as RecyclerView }
    }

    /**
     * Nullable and cleared in onDetach, so a click after detach reaches no presenter.
     */
    private var catalogController: CatalogPresenter? = null
    private lateinit var adapter: CategoryAdapter
    /**
     * Read on first use. It uses the same key that CatalogActivity puts on its intent. A missing
     * arguments bundle makes requireArguments throw, and a missing item makes the cast throw.
     */
    private val catalogItem: CatalogItem by lazy { requireArguments().getSerializable("CATALOG_ITEM_KEY") as CatalogItem }

    override fun createViewHolder(root: View): ActivityWrapper = ViewHolder(root)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each !! throws if messageView or navigationEntry is still null when the fragment
        // attaches.
        catalogController = messageView!!.bindViewModel(navigationEntry!!) as CatalogPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = CategoryAdapter(this)
        // The listener reads catalogController at click time, so it sees the presenter bound in
        // onAttach, or null after onDetach.
        adapter.listeners.add { category, _ -> catalogController?.onCategoryClicked(catalogItem, category) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflateLayout(inflater, container, savedInstanceState, R.layout.basic_recycler)
        withView {
            setRecyclerSetup(RecyclerSetup.factory.createGrid(recycler, adapter, RecyclerView.VERTICAL).apply {
                // The column count and the spacing come from resources, so they can differ between
                // screen configurations.
                spanCount = resources.getInteger(R.integer.categorychild_recyclers_columns)
                addSpacing(resources.getDimensionPixelOffset(R.dimen.catalog_recyclers_itemsmargin))
            })
        }
        return view
    }

    /** Loads the categories once. */
    override fun refreshFor(vararg refreshables: ConfiguratorView.Tab) {
        // A non-empty adapter means an earlier load has already filled it, so later refreshes do
        // nothing. An empty result leaves the adapter empty, so the next refresh loads again.
        if (adapter.itemCount > 0) return
        val parent = catalogItem.category
        // With a category, its children come from a CategoryEmitter wrapped in a buffering
        // Flowable. Without one, the catalog's root categories are streamed instead, and catalog!!
        // throws if the catalog is null as well.
        val categories = if (parent != null) {
            Flowable.create(CategoryEmitter(DataLayerRegistry.categories, catalogItem.catalog, parent, null, false), BackpressureStrategy.BUFFER).cast(Category::class.java)
        } else {
            DataLayerRegistry.categories.streamRoots(catalogItem.catalog!!)
        }
        // subscribeOn(io) moves the query off the calling thread, and the task's callback passes
        // the finished list to adapter.setItems.
        taskQueue.enqueue(
            "categories",
            CategoryGridLoadTask(categories.subscribeOn(Schedulers.io()), ArrayList(), this, HashSet()) { adapter.setItems(it) },
        )
    }

    override fun onDetach() {
        // Dropping the presenter here makes the adapter's click listener do nothing once the
        // fragment is detached.
        catalogController = null
        super.onDetach()
    }

    companion object {
        @JvmStatic
        fun setErrorState(fragment: CatalogCategoryGridFragment, error: Boolean) {
            // Only records the state; updateViews applies it to the recycler.
            fragment.errorState = error
        }

        /** Shows the grid, unless the load failed. */
        @JvmStatic
        fun updateViews(fragment: CatalogCategoryGridFragment) = fragment.withView {
            // GONE on error, so a failed grid takes no space in the layout.
            recycler.visibility = if (fragment.errorState) View.GONE else View.VISIBLE
        }
    }
}
