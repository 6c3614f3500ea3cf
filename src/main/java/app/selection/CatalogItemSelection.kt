package app.selection

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ui.AnimationMode
import app.ui.PlaybackDirection
import java.io.Serializable

/**
 * The navigation of a panel: a stack of items, the last one current, each shown by its own
 * fragment in [containerId]. Selecting an item already in the stack goes back to it; any other item
 * is pushed. The fragments are looked up by tag in the listener's fragment manager. The stack starts
 * with the [saved] items, those of the navigation it replaces.
 */
abstract class CatalogItemSelection<ITEM : CatalogItemSelection.Item>(
    saved: List<ITEM>,
    @Transient var listener: Listener<ITEM>
) : Serializable {

    /** The id of the view the fragments are shown in. */
    abstract val containerId: Int

    /** An item of a navigation. */
    interface Item : Serializable

    /** The panel told when the current item changes; it also gives the fragment manager. */
    interface Listener<ITEM> {
        /** Null when no manager can take a transaction (none yet, or its state already saved). */
        val safeFragmentManager: FragmentManager?

        fun onItemChanged(newItem: ITEM, playbackDirection: PlaybackDirection?)

        fun canLoadMore(): Boolean
    }

    /** The items from the first one to the current one. */
    val entries = ArrayList<ITEM>(saved)

    /** The fragment shown for each tag. */
    @Transient
    private var fragmentCache: HashMap<String, Fragment>? = null

    val fragments: HashMap<String, Fragment>
        get() = fragmentCache ?: HashMap<String, Fragment>().also { fragmentCache = it }

    /** Fragments are handled only while the panel is started. */
    var isActive = false

    /** The same flag as [isActive]. */
    var enabled: Boolean
        get() = isActive
        set(value) {
            isActive = value
        }

    /** The listener, as the provider of the fragment manager. */
    val fragmentManagerProvider: Listener<ITEM>
        get() = listener

    val items: List<ITEM>
        get() = entries

    /** The same list as [entries]. */
    val hierarchy: List<ITEM>
        get() = entries

    /** True at the first item of the navigation (or before any). */
    val isRoot: Boolean
        get() = entries.size <= 1

    /**
     * A previous selection can be shown again only when recreated with items kept; a navigation
     * with no item yet opens on its root ([selectFromSaveState]).
     */
    fun isRestorable(recreated: Boolean): Boolean = recreated && entries.isNotEmpty() || entries.isEmpty()

    /** Shows the current item again, or [root] when there is none, without animation. */
    fun selectFromSaveState(root: ITEM) = select(currentItem() ?: root, AnimationMode.INSTANT)

    /** Builds the fragment that shows [item]. */
    abstract fun createFragment(item: ITEM): Fragment

    fun currentItem(): ITEM? = entries.lastOrNull()

    fun current(): ITEM? = currentItem()

    /** The item before the current one, null at the first. */
    fun previous(): ITEM? = if (entries.size > 1) entries[entries.size - 2] else null

    /** Tags follow the position in the stack, so an item shown again finds its fragment. */
    fun tagOf(item: ITEM): String = tagAt(entries.indexOf(item))

    private fun tagAt(position: Int): String = javaClass.name + "-" + position

    fun push(item: ITEM) = select(item, AnimationMode.ANIMATE)

    fun navigateTo(item: ITEM) = select(item, AnimationMode.ANIMATE)

    /**
     * Goes back to [item] when it is in the stack, dropping the items after it; otherwise pushes
     * it. Its fragment replaces the one shown, and the listener hears of the new current item.
     */
    @JvmOverloads
    fun select(item: ITEM, mode: AnimationMode = AnimationMode.ANIMATE) {
        val index = entries.indexOf(item)
        val direction = if (index >= 0) {
            while (entries.size > index + 1) {
                fragments.remove(tagAt(entries.size - 1))
                entries.removeAt(entries.size - 1)
            }
            PlaybackDirection.REVERSE
        } else {
            entries.add(item)
            PlaybackDirection.NORMAL
        }
        val manager = if (isActive) listener.safeFragmentManager else null
        if (manager != null) {
            val tag = tagOf(item)
            val fragment = createFragment(item)
            val transaction = manager.beginTransaction()
            if (mode == AnimationMode.ANIMATE) {
                transaction.setTransition(
                    if (direction == PlaybackDirection.NORMAL) FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                    else FragmentTransaction.TRANSIT_FRAGMENT_CLOSE
                )
            }
            transaction.replace(containerId, fragment, tag).commit()
            fragments[tag] = fragment
        }
        listener.onItemChanged(item, direction)
    }

    /** Empties the stack; the fragments shown are dropped. */
    fun reset() {
        entries.clear()
        fragments.clear()
    }
}
