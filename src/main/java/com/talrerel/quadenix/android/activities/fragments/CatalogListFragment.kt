/*
 * Lists catalog categories in a recycler and forwards a tapped catalog to a catalog controller
 * bound from the host in onAttach. The adapter and recycler setup are created with a readiness
 * flag read from the controller's state at that moment. refreshFor loads the categories off the
 * main thread, gathers them on the main thread and hands the full list to the adapter only when
 * the stream completes. Loading only happens while the adapter is still empty, so a filled list is
 * not reloaded.
 */
package com.talrerel.quadenix.android.activities.fragments

import actions.CatalogActions
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cart2.CatalogAdapter
import app.configurator.ConfiguratorView.Tab
import app.recycler.RecyclerSetup
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter as CatalogController
import com.talrerel.quadenix.core.model.objects.server.Catalog
import app.datalayer.DataLayerRegistry

class CatalogListFragment : BaseFragment<CatalogListFragment.CatalogViewHolder>(), CatalogActions {
    private var catalogController: CatalogController? = null
    /**
     * False when there is no controller yet, when it has been cleared, or when its state is null.
     */
    private val isCatalogReady: Boolean
        get() = catalogController?.state()
            ?.isReady ?: false

    private var catalogAdapter: CatalogAdapter? = null

    class CatalogViewHolder(view: View) : ActivityWrapper(view) {
        val recycler: RecyclerView by lazy { findView(R.id.recycler) as RecyclerView }
    }

    override fun createViewHolder(root: View): ActivityWrapper = CatalogViewHolder(root)

    override fun refreshFor(vararg refreshables: Tab) {
        // Skips loading once the adapter holds any item; after a failed load it stays empty, so a
        // later call tries again.
        if (BaseActivity.isRefreshNeeded(null, refreshables = *refreshables) &&
            catalogAdapter!!.itemCount <= 0
        ) {
            // A fresh list per load; each emitted catalog is appended as it arrives.
            val catalogList = ArrayList<CatalogAdapter.CatalogItem2>()
            // The load is kept in subscriptions under the CATALOG key.
            subscriptions.replace(CatalogTask.CATALOG) {
                DataLayerRegistry.catalogRegistry.getCatalogCategories(
                    catalogController!!.shouldShowAll(),
                )
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        { catalog -> catalogList.add(catalogAdapter!!.CatalogItem2(catalog)) },
                        {
                            // On error the list is never handed to the adapter, since completion
                            // does not follow an error.
                            it.printStackTrace()
                        },
                        { catalogAdapter!!.setItems(catalogList) },
                    )
            }
        }
    }

    /**
     * Only the catalog is passed on; the category argument is ignored.
     */
    override fun onCatalogClicked(catalog: Catalog?, category: Int) {
        catalogController!!.select(catalog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The entry to bind comes from navigationEntry, which must already be set when the
        // fragment attaches.
        catalogController = messageView!!.bindViewModel(navigationEntry!!) as CatalogController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Readiness is read once here; a later change in the controller's state does not reach
        // this adapter.
        catalogAdapter = CatalogAdapter(this, isCatalogReady)
        catalogAdapter!!.listeners.add(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflateLayout(inflater, container, savedInstanceState, R.layout.basic_recycler)
        withView<CatalogViewHolder> {
            recycler.setHasFixedSize(true)
            setRecyclerSetup(
                RecyclerSetup.factory
                    .createLinear(
                        recycler,
                        catalogAdapter!!,
                        !isCatalogReady,
                    )
                    .apply {
                        setItemSpacing(
                            this@withView.resources.getDimensionPixelOffset(R.dimen.catalog_recyclers_itemsmargin),
                        )
                    },
            )
        }
        return view
    }

    override fun onDetach() {
        // After this, isCatalogReady is false and refreshFor or a catalog click would throw on the
        // cleared controller.
        catalogController = null
        super.onDetach()
    }

    enum class CatalogTask {
        CATALOG
    }

    /**
     * Static accessors for the private controller and adapter; each returns null outside the span
     * in which that field is set.
     */
    companion object {
        @JvmStatic
        fun catalogControllerOf(fragment: CatalogListFragment): CatalogController? = fragment.catalogController

        @JvmStatic
        fun catalogAdapterOf(fragment: CatalogListFragment): CatalogAdapter? = fragment.catalogAdapter
    }
}
