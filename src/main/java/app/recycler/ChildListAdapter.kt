package app.recycler

import adapter.ItemAdapter
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.recycler.items.CategoryItem
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.lang.ref.WeakReference

/**
 * Base of the app's list adapters. The host (a fragment or an activity) is held weakly and gives
 * the context; a click on a row goes to onItemClick. Listeners hear when the list gets data or
 * becomes empty.
 */
open class ChildListAdapter<I : CategoryItem<*, *>> : ItemAdapter<I>() {

    /** Told whether the list is empty each time its items are set. */
    interface SelectionCallback {
        fun updateEmptyState(empty: Boolean)

        fun onDataAvailabilityChanged(available: Boolean) = updateEmptyState(!available)
    }

    /** Told when items were set: onDataLoaded always, then onEmpty when there are no rows of content. */
    interface DataListener {
        fun onDataLoaded() {}

        fun onEmpty() {}
    }

    var fragmentRef: WeakReference<Fragment>? = null

    var fragmentReference: WeakReference<Fragment>?
        get() = fragmentRef
        set(value) {
            fragmentRef = value
        }

    var contextRef: WeakReference<Fragment>?
        get() = fragmentRef
        set(value) {
            fragmentRef = value
        }

    var activityRef: WeakReference<Activity?>? = null

    val handler = Handler(Looper.getMainLooper())

    val selectionCallbacks: MutableSet<SelectionCallback> = LinkedHashSet()

    val dataListeners: MutableSet<DataListener> = LinkedHashSet()

    val isEmpty: Boolean
        get() = !hasData()

    init {
        itemClickListener = OnItemClickListener { _, position ->
            val item = getItem(position)
            item != null && onItemClick(item, position)
        }
    }

    /** Context of the host: the fragment's while it is attached, else the activity's. */
    fun hostContext(): Context =
        fragmentRef?.get()?.context ?: activityRef?.get() ?: throw IllegalStateException("Adapter has no host")

    fun context(): Context = hostContext()

    /** Glide for the given context, or for the host when none is given. */
    fun glide(context: Context?): RequestManager = Glide.with(context ?: hostContext())

    /** Called for a click on the row at position; returns true when the click changed its selection. */
    open fun onItemClick(item: I, position: Int): Boolean = false

    /** Number of rows holding content (headers and footers left out). */
    fun childCount(): Int = items.count { it.type == CategoryItem.Type.OTHER }

    fun hasData(): Boolean = childCount() > 0

    fun itemAt(position: Int): I? = getItem(position)

    /** A copy of the current items, in list order or, when shuffled, in random order. */
    fun currentItems(shuffled: Boolean = false): List<I> = if (shuffled) items.shuffled() else ArrayList(items)

    fun getItems(shuffled: Boolean): List<I> = currentItems(shuffled)

    /** Replaces the items; subclasses may keep state across the change, then call setItemsInternal. */
    open fun setItems(items: List<I>) = setItemsInternal(items)

    fun setItemsInternal(items: List<I>) {
        clearAll()
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
        val hasData = hasData()
        for (callback in ArrayList(selectionCallbacks)) callback.onDataAvailabilityChanged(hasData)
        for (listener in ArrayList(dataListeners)) {
            listener.onDataLoaded()
            if (!hasData) listener.onEmpty()
        }
    }

    fun clearItems() = setItemsInternal(emptyList())

    /** The recycler the adapter is attached to. */
    val view: RecyclerView
        get() = recyclerView

    val recycler: RecyclerView
        get() = recyclerView

    fun notifyChanged() = notifyDataSetChanged()
}
