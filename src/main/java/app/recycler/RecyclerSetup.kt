/*
 * Collects the parts of a RecyclerView list (layout manager, adapter, decorations, full-span view
 * types, an empty-state view and a data listener) and wires them together in apply(). The
 * companion builds setups around a given recycler and adapter; createWithManager puts the layout
 * manager on the recycler at once, while createGrid leaves that to apply(). Builder calls come
 * first, then apply(), then release(), which unregisters what apply() added and drops every
 * reference, so a later apply(), addSpacing, addFullSpanViewTypes or second release() throws a
 * NullPointerException.
 */
package app.recycler

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.ViewUtils
import app.ui2.ActivityWrapper
import com.google.common.collect.Sets
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.recycler.GridLayoutManager
import com.talrerel.quadenix.android.util.recycler.LayoutManagerCachingLinear
import com.talrerel.quadenix.android.util.recycler.LinearLayoutManager

class RecyclerSetup {
    private var recyclerView: RecyclerView? = null
    private var adapter: ChildListAdapter<*>? = null
    /**
     * The EmptyStateObserver that apply() registers, kept so release() can unregister that same
     * instance.
     */
    private var selectionCallback: ChildListAdapter.SelectionCallback? = null
    /** Told when the adapter's items are set (setDataListener sets it too). */
    var dataListener: ChildListAdapter.DataListener? = null
        /**
         * Renames the generated setter so it does not share the JVM name setDataListener with the
         * builder method of that name.
         */
        @JvmName("assignDataListener") set

    /** Columns of a grid (setSpanCount sets them too); 1 for other layouts. */
    var spanCount: Int
        get() = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
        /**
         * Delegates to setSpanCount, so on a non-grid manager the assignment only logs an error.
         */
        @JvmName("assignSpanCount") set(value) {
            setSpanCount(value)
        }
    private var layoutManager: RecyclerView.LayoutManager? = null
    /** The view shown while the list is empty (setEmptyView sets it too). */
    var emptyView: View? = null
        @JvmName("assignEmptyView") set
    private var fixedSize = false
    /**
     * Layout resource ids treated as view types that fill a whole grid row; a position matches
     * only when the adapter's getItemViewType returns one of these ids.
     */
    private var fullSpanViews: MutableSet<Int>? = null
    private var decorations: MutableList<SpanAwareDecoration>? = null
    /**
     * The false here is overridden by init, so setups start with animations on until
     * createLinear(recycler, adapter, false) or a caller turns them off.
     */
    var animationsEnabled: Boolean = false

    init {
        fullSpanViews = Sets.newHashSet(R.layout.utils_list_header, R.layout.utils_list_footer, R.layout.utils_list_footer_text, R.layout.utils_list_footer_button)
        decorations = ArrayList()
        animationsEnabled = true
    }

    /**
     * The span lookup reads this set on every call, but decorations copy it in apply(), so types
     * added afterwards change span sizes only.
     */
    fun addFullSpanViewTypes(vararg types: Int): RecyclerSetup {
        for (integer in types) {
            fullSpanViews!!.add(integer)
        }
        return this
    }

    fun addSpacing(spacing: Int): RecyclerSetup {
        decorations!!.add(SpacingDecoration(spacing))
        return this
    }

    /** addSpacing, under the name some screens call it by. */
    fun setItemSpacing(spacing: Int): RecyclerSetup = addSpacing(spacing)

    fun apply() {
        if (layoutManager is GridLayoutManager) {
            // With one column every span size is already 1, so the lookup is set only for wider
            // grids. Example: with 3 columns a header position returns 3 and fills its row; other
            // items return 1.
            if ((layoutManager as GridLayoutManager?)!!.spanCount > 1) {
                // full-span view types take every column of the grid
                (layoutManager as GridLayoutManager?)!!.setSpanSizeLookup(object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The grid keeps this lookup after release() nulls adapter and
                        // layoutManager, so it falls back to 1 instead of throwing.
                        return if (adapter == null || layoutManager == null) {
                            1
                        } else {
                            if (fullSpanViews!!.contains(adapter!!.getItemViewType(position))) (layoutManager as GridLayoutManager?)!!.spanCount else 1
                        }
                    }
                })
            }
        }
        // Throws if the setup was built with a null recycler or has been released.
        val recyclerView: RecyclerView = this.recyclerView!!
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setFocusableInTouchMode(true)
        // Fixed-size lists drop all item animations. Otherwise change animations are turned off,
        // so rebinding a row does not cross-fade. With animations disabled, no item animator is
        // set.
        if (fixedSize || !animationsEnabled) {
            recyclerView.setItemAnimator(null)
        } else {
            recyclerView.setItemAnimator(NoChangeItemAnimator())
        }
        for (decoration in decorations!!) {
            decoration.fullSpanViews.addAll(fullSpanViews!!)
            recyclerView.addItemDecoration(decoration)
        }
        val emptyView = this.emptyView
        if (emptyView != null) {
            // Hides the empty view at once; the observer's first call below then sets its real
            // state.
            val builder: AnimationBuilder = AnimationBuilder.of(emptyView, AnimationType.ALPHA_OUT)
            builder.setAnimType(AnimationMode.INSTANT)
            builder.start()
            val selectionCallback = EmptyStateObserver(emptyView, recyclerView)
            this.selectionCallback = selectionCallback
            adapter!!.selectionCallbacks.add(selectionCallback)
            // Pushes the adapter's current data state so the empty view is right now, not only
            // after the next change.
            selectionCallback.onDataAvailabilityChanged(adapter!!.hasData())
        }
        val dataListener = this.dataListener
        if (dataListener != null) {
            adapter!!.dataListeners.add(dataListener)
            // An adapter already empty when apply() runs gets onEmpty straight away; otherwise the
            // listener hears only what the adapter reports later.
            if (!adapter!!.hasData()) {
                dataListener.onEmpty()
            }
        }
        // With false, views already on screen are not removed and recycled before the new adapter
        // binds.
        recyclerView.swapAdapter(adapter, false)
    }

    fun release() {
        adapter!!.selectionCallbacks.remove(selectionCallback)
        selectionCallback = null
        adapter!!.dataListeners.remove(dataListener)
        dataListener = null
        if (recyclerView != null) {
            // A NullPointerException from detaching or removing the view is swallowed so the
            // fields below are still cleared.
            try {
                adapter!!.onDetachedFromRecyclerView(recyclerView!!)
                val parent: ViewGroup? = recyclerView!!.parent as ViewGroup?
                parent?.removeView(recyclerView)
            } catch (ignored: NullPointerException) {
            }
        }
        fullSpanViews = null
        recyclerView = null
        adapter = null
        layoutManager = null
        decorations!!.clear()
        decorations = null
        emptyView = null
    }

    fun setDataListener(dataListener: ChildListAdapter.DataListener): RecyclerSetup {
        this.dataListener = dataListener
        return this
    }

    fun setEmptyView(emptyView: View): RecyclerSetup {
        this.emptyView = emptyView
        return this
    }

    /**
     * Only a GridLayoutManager takes a span count; any other manager makes the cast fail, which is
     * logged, and the setup is returned unchanged.
     */
    fun setSpanCount(count: Int): RecyclerSetup {
        try {
            (layoutManager as GridLayoutManager).setSpanCount(count)
        } catch (e: ClassCastException) {
            Log.e("RecyclerUtils", "Cannot set span count on this layout manager")
        }
        return this
    }

    /** setSpanCount, under the name some screens call it by. */
    fun setSpanCount2(count: Int): RecyclerSetup = setSpanCount(count)

    /**
     * Turns off change animations only: notifyItemChanged rebinds a row in place without a
     * cross-fade, while add, remove and move still animate.
     */
    class NoChangeItemAnimator : DefaultItemAnimator() {
        init {
            supportsChangeAnimations = false
        }
    }

    companion object RecyclerSetupFactory {
        /** This factory, for the callers that reach it as RecyclerSetup.factory. */
        val factory: RecyclerSetupFactory
            get() = this

        /** A vertical linear list on the recycler. */
        fun attachTo(recycler: RecyclerView, adapter: ChildListAdapter<*>, orientation: Int): RecyclerSetup =
            createLinear(recycler, adapter, orientation)

        /** A vertical linear list whose item animations are on or off. */
        fun createLinear(recycler: RecyclerView, adapter: ChildListAdapter<*>, animated: Boolean): RecyclerSetup =
            createLinear(recycler, adapter, RecyclerView.VERTICAL).also { it.animationsEnabled = animated }

        /** A linear list, the default layout of the lists. */
        fun createDefault(recycler: RecyclerView, adapter: ChildListAdapter<*>, orientation: Int): RecyclerSetup =
            createLinear(recycler, adapter, orientation)

        /**
         * Builds no setup: inside withView it scrolls the fragment's recycler to the position,
         * skipping null or one past the end. Example: with 5 items, 4 scrolls and 5 is ignored.
         */
        fun  <VIEW : ActivityWrapper> attachTo(fragment: BaseFragment<out VIEW>,  adapter: ChildListAdapter<*>, position: Int?, recyclerViewSource: (VIEW) -> RecyclerView) {
            if (position != null) {
                fragment.withView {
                    if (position < adapter.items.size) {
                        ViewUtils
                                .scrollToPosition(fragment.view, recyclerViewSource(this), position, false)
                    }
                }
            }
        }

        fun createCachingLinear(recycler: RecyclerView,  adapter: ChildListAdapter<*>?, orientation: Int): RecyclerSetup {
            return createWithManager(LayoutManagerCachingLinear(recycler.getContext(), orientation, false), recycler, adapter)
        }

        fun createGrid(recycler: RecyclerView,  adapter: ChildListAdapter<*>, orientation: Int): RecyclerSetup {
            // Starts with one column, so setSpanCount must come before apply() for full-span rows;
            // unlike createWithManager it does not put the manager on the recycler here.
            val manager = GridLayoutManager(recycler.getContext(), 1, orientation, false)
            val setup: RecyclerSetup = RecyclerSetup()
            setup.recyclerView = recycler
            setup.adapter = adapter
            setup.layoutManager = manager
            return setup
        }

        fun createLinear(recycler: RecyclerView,  adapter: ChildListAdapter<*>, orientation: Int): RecyclerSetup {
            return createWithManager(LinearLayoutManager(recycler.getContext(), orientation, false), recycler, adapter)
        }

        /**
         * Puts the manager on the recycler at once; a null recycler throws at that step even
         * though the parameter allows it.
         */
        fun createWithManager(manager: LinearLayoutManager, recycler: RecyclerView?,  adapter: ChildListAdapter<*>?): RecyclerSetup {
            val setup: RecyclerSetup = RecyclerSetup()
            setup.recyclerView = recycler
            setup.adapter = adapter
            setup.layoutManager = manager
            setup.recyclerView!!.setLayoutManager(setup.layoutManager)
            return setup
        }
    }
}
