/*
 * Shows bookmarked furniture in a grid, either inside a drawer or inside an activity, chosen by
 * the fragment's opening mode. onCreate builds the catalog adapter and registers the fragment as
 * its listener. onAttach binds a controller for the current mode, and onCreateView lays out the
 * recycler with that adapter. onRefresh reads every stored id, maps the whole list through
 * PayloadMapper.BOOKMARKS and delivers the results on the main thread. Clicks load a
 * configuration, long clicks hand the selection to the controller, and select toggles the bookmark
 * and then redraws the bookmarks tab.
 */
package com.talrerel.quadenix.android.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bookmarks.toggleBookmark
import app.cart2.CatalogAdapter2
import app.ui.listeners.DispatchClickListener
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import app.listeners.panel.DrawerScreen as BookmarksController
import app.listeners.panel.Screen as Controller
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.android.util.views.TalrerelButton
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.ServerCapture
import app.configurator4.ConfigurationLoader
import errors.ErrorBuilder
import app.photo.PhotoStyle
import app.listeners.CallbackDispatcher
import app.listeners.MultiTaskRunnable2
import app.listeners.ResultConsumer
import app.ralralix.tools.PayloadMapper
import app.recycler.RecyclerSetup
import app.configurator.ConfiguratorView.Tab
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as UiSchedulers
import app.storage.AppStorage
import io.reactivex.rxjava3.core.Flowable
import app.ui.CallbackConsumer
import app.ui.ConfigurationConsumer
import app.ui.ConfigurationLoadHandler
import app.ui.FlavorStrings
import app.ui2.ActivityWrapper

class BookmarksFragment : BaseFragment<BookmarksFragment.ViewHolder>(), CatalogAdapter2.Listener {

    /**
     * Set in onAttach and cleared in onDetach. The `!!` uses in the listener methods assume the
     * fragment is attached.
     */
    var controller: BookmarksController? = null
    /**
     * Created in onCreate. onCreateView dereferences it with `!!`, so onCreate must have run
     * before the view is built.
     */
    private var adapter: CatalogAdapter2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // messageView must already be non-null here, or the `!!` throws during creation.
        val catalogAdapter = CatalogAdapter2(this, messageView!!, null, PhotoStyle.FIT_CENTER, false, false)
        adapter = catalogAdapter
        catalogAdapter.listeners.add(this)
    }

    override fun onRefresh(vararg refreshables: Tab) {
        // Loads only when request accepts the BOOKMARKS tab for the given refreshables. Otherwise
        // the current list stays as it is.
        if (BaseActivity.request(Tab.BOOKMARKS, refreshables = *refreshables)) {
            // A fresh list for each refresh. The same instance goes to both the result consumer
            // and the completion runnable of one subscription.
            val items = ArrayList<CatalogAdapter2.Item>()
            // toList gathers every stored id into one list before mapping. The mapper therefore
            // runs once per refresh, even when storage holds no ids.
            val result =
                AppStorage.instance.streamAll()
                    .toList()
                    .toFlowable()
                    .flatMap { ids -> PayloadMapper.BOOKMARKS.apply(ids) as Flowable<Any> }
            // Stored under LoadType.DATA, the only key the enum offers, so every refresh uses the
            // same subscription slot.
            subscriptions.replace(LoadType.DATA) {
                // The three arguments are RxJava's onNext, onError and onComplete callbacks.
                // observeOn moves all three onto the main thread.
                result.observeOn(UiSchedulers.mainThread()).subscribe(ResultConsumer(items, this, 4), CallbackDispatcher(this, 1), MultiTaskRunnable2(this, items, 2))
            }
        }
    }

    enum class LoadType {
        DATA
    }

    override fun createViewHolder(root: View): ActivityWrapper = ViewHolder(root)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // the controller depends on where the fragment is shown
        controller = messageView!!.bindViewModel(if (openingMode == BaseFragment.OpeningMode.DRAWER) Controller.NavigationEntry.BOOKMARKS_IN_DRAWER else Controller.NavigationEntry.BOOKMARKS_IN_ACTIVITY) as BookmarksController
        // open the fragment through the controller when it is not active yet
        if (!controller!!.isActive()) {
            // Opens with the same opening mode that chose the navigation entry above.
            controller!!.openFragment(openingMode)
        }
    }

    override fun onDetach() {
        // Cleared before the superclass detaches, so later `controller!!` calls throw instead of
        // reaching a stale controller.
        controller = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_bookmarks_normal, container, false)
        bindView(root, savedInstanceState)
        // The drawer uses its own column count resource. Every other mode uses the regular count.
        val columns = resources.getInteger(if (openingMode == BaseFragment.OpeningMode.DRAWER) R.integer.bookmarks_recyclers_indrawer_columns else R.integer.bookmarks_recyclers_columns)
        withView<ViewHolder> {
            emptyButton.setText(FlavorStrings.getFlavorString(this.context, R.string.catalog))
            emptyButton.setOnClickListener(DispatchClickListener(this@BookmarksFragment, this, 1))
            val margin = this.resources.getDimensionPixelOffset(R.dimen.categorychild_recyclers_itemsmargin)
            val recyclerSetup = RecyclerSetup.createGrid(recyclerView, adapter!!, 1)
            recyclerSetup.setSpanCount(columns)
            // The same margin serves as item spacing and as left and right padding, so the outer
            // edges match the gaps between items.
            recyclerSetup.addSpacing(margin)
            recyclerView.setPadding(margin, 0, margin, 0)
            recyclerView.setHasFixedSize(true)
            recyclerSetup.setEmptyView(emptyView)
            setRecyclerSetup(recyclerSetup)
            // Only the drawer sets a title and a back icon. In activity mode the toolbar is left
            // as it is.
            if (openingMode == BaseFragment.OpeningMode.DRAWER) {
                setTitleText(getString(R.string.favorite))
                setNavigationIcon(BaseActivity.NavigationIcon.BACK)
            }
        }
        return root
    }

    override fun onFurnitureClick(item: CatalogAdapter2.Item, furniture: Furniture?, position: Int) {
        // A click without furniture does nothing.
        furniture ?: return
        val activity = requireActivity()
        val id = furniture.id()
        // Shared by both failure paths of the load below. It attaches the furniture to the built
        // error before sending it through messageView.
        val onError = { throwable: Throwable ->
            val error = ErrorBuilder.from(throwable)
            error.withFurniture(furniture)
            messageView!!.onSendError(error.error)
        }
        // Loads the configuration for the clicked furniture's id. On success it is visualized in
        // the host activity.
        ConfigurationLoader.load(
            id,
            null,
            subscriptions,
            ConfigurationConsumer(activity, CatalogItem.Action.VISUALIZE, ConfigurationLoadHandler(subscriptions, onError), null, 0),
            CallbackConsumer(onError, 0)
        )
    }

    override fun onFurnitureSwipe(item: CatalogAdapter2.Item?, furniture: Furniture?, position: Int) = Unit

    override fun onFurnitureLongClick(item: CatalogAdapter2.Item?, furniture: Furniture?, position: Int): Boolean {
        controller!!.onFurnitureSelected(furniture, position)
        // Returns false after notifying the controller.
        return false
    }

    override fun onCaptureClick(item: CatalogAdapter2.Item, serverCapture: ServerCapture) = Unit

    override fun showMessage(query: String?) = Unit

    override fun onFurnitureSelect(item: CatalogAdapter2.Item, furniture: Furniture?, position: Int) {
        furniture ?: return
        // On success the bookmarks tab is redrawn, whether the new state is bookmarked or not.
        // Errors are reported the same way as in onFurnitureClick.
        furniture.toggleBookmark(subscriptions, { _: Boolean ->
            messageView!!.showItems(Tab.BOOKMARKS)
        }, { throwable: Throwable ->
            val error = ErrorBuilder.from(throwable)
            error.withFurniture(furniture)
            messageView!!.onSendError(error.error)
        }
        )
    }

    /**
     * Each view is looked up lazily on first access, so the root must hold these ids before any of
     * them is read.
     */
    class ViewHolder(rootView: View) : ActivityWrapper(rootView) {
        val recyclerView by lazy {
            findView(R.id.fragment_bookmarks_recycler) as RecyclerView
        }
        val emptyView by lazy {
            findView<View>(android.R.id.empty)
        }
        val emptyButton by lazy {
            // Searched inside emptyView rather than the root. The `!!` throws if the button is
            // absent.
            emptyView.findViewById<TalrerelButton>(R.id.fragment_bookmarks_empty_button)!!
        }

        override fun restoreState(savedInstanceState: Bundle?) {}
    }

    companion object {
        /**
         * The opening mode is stored in the arguments, so it survives recreation of the fragment.
         */
        fun newInstance(openingMode: BaseFragment.Mode): BookmarksFragment {
            val fragment = BookmarksFragment()
            val args = Bundle()
            BaseFragment.writeArguments(args, openingMode, null)
            fragment.arguments = args
            return fragment
        }

        /** The adapter of the bookmarks list, which the loaded furnitures are added to. */
        @JvmStatic
        fun adapterOf(fragment: BookmarksFragment): CatalogAdapter2? = fragment.adapter
    }
}
