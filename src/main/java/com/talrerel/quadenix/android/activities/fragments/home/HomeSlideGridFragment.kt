package com.talrerel.quadenix.android.activities.fragments.home

import accessories.CategoryEmitter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cart2.HomeSlidesAdapter
import app.datalayer.DataLayerRegistry
import app.listeners.panel.HomeScreen
import app.listeners.panel.HomeSlideListener
import app.recycler.RecyclerSetup
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.CatalogActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.adapters.CategoryAdapter
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.HomeSlide
import com.talrerel.quadenix.core.model.objects.server.Trend
import controllers.ScreenController
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A panel of the home screen over the slides, filled after the binding of its button: the trends
 * for a SLIDES binding (a trend tapped is shown in the slides), else the categories of the bound
 * category or catalog (a category tapped opens in the catalogue). Also names the slide types
 * shared by the home page's slide views and the home controller.
 */
class HomeSlideGridFragment : BaseFragment<HomeSlideGridFragment.ViewHolder>(), HomeSlideListener, listeners.HomeSlideListener {
    /**
     * How a slide chosen in one view is passed on to the others: silently (they only follow), or
     * giving them the focus.
     */
    enum class SlideType {
        SILENT,
        GIVE_FOCUS
    }

    /** The name the home screen gives the slide types. */
    typealias FocusMode = SlideType

    class ViewHolder(view: View) : ActivityWrapper(view) {
        val recycler: RecyclerView by lazy { findView(R.id.recycler) as RecyclerView }
    }

    private var controller: HomeScreen? = null
    private var slidesAdapter: HomeSlidesAdapter? = null

    override fun createViewHolder(root: View): ActivityWrapper = ViewHolder(root)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = controllerHost!!.controller(ScreenController.Type.HOME) as HomeScreen
        controller!!.bindSlides(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflateLayout(inflater, container, savedInstanceState, R.layout.basic_recycler)
        val data = controller!!.data()
        val binding = if (requireArguments().getBoolean(PRIMARY_KEY)) data.leftBinding else data.rightBinding
        withView<ViewHolder> {
            if (binding.bindingType == HomeScreen.SlideBindingType.SLIDES) {
                slidesAdapter = HomeSlidesAdapter(this@HomeSlideGridFragment).also { it.listeners.add(this@HomeSlideGridFragment) }
                setRecyclerSetup(RecyclerSetup.factory.createLinear(recycler, slidesAdapter!!, RecyclerView.VERTICAL))
                onSlidesLoaded()
            } else {
                val adapter = CategoryAdapter(this@HomeSlideGridFragment)
                adapter.listeners.add { category, _ ->
                    startActivity(CatalogActivity.createIntent(requireActivity(), CatalogItem.forCategory(requireContext(), null, category, CatalogItem.Mode.CLASSIC)))
                }
                setRecyclerSetup(RecyclerSetup.factory.createLinear(recycler, adapter, RecyclerView.VERTICAL))
                val categories = DataLayerRegistry.categories
                val parent = binding.category
                val catalog = binding.catalog ?: DataLayerRegistry.getCatalogs().getCurrent(false)
                disposables.replace(binding) {
                    (if (parent != null) io.reactivex.rxjava3.core.Flowable.create(CategoryEmitter(categories, catalog, parent, null, false), io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).cast(Category::class.java)
                    else if (catalog != null) categories.streamRoots(catalog) else io.reactivex.rxjava3.core.Flowable.empty())
                        .map { adapter.createItem(it) }.toList()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ adapter.setItems(it) }, { it.printStackTrace() })
                }
            }
        }
        return view
    }

    override fun onDetach() {
        controller?.unbindSlides(this)
        controller = null
        super.onDetach()
    }

    /** The trends among the slides the home controller loaded. */
    override fun onSlidesLoaded() {
        val adapter = slidesAdapter ?: return
        adapter.setItems(controller!!.data().slides.filterIsInstance<Trend>().sorted().map { adapter.createItem(it) })
    }

    override fun onNextPageRequested() = Unit

    override fun onSlideUpdated(type: SlideType) = Unit

    override fun onSlideClicked() = Unit

    override fun onSlideLongPressed() = Unit

    /** A trend tapped becomes the slide shown, the panel giving the focus back to the slides. */
    override fun onSlideClicked(slide: HomeSlide, position: Int) {
        controller?.onSlideSelected(this, slide, SlideType.GIVE_FOCUS)
    }

    companion object {
        private const val PRIMARY_KEY = "PRIMARY_KEY"

        /** The panel of the primary (left) button, or of the secondary one. */
        @JvmStatic
        fun newInstance(primary: Boolean) = HomeSlideGridFragment().apply {
            arguments = Bundle().apply { putBoolean(PRIMARY_KEY, primary) }
        }
    }
}
