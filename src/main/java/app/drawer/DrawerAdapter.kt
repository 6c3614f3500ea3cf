/*
 * Shows drawer menu entries in a list and forwards taps to registered listeners. Each DrawerItem
 * wraps a DrawerMenuItem, creates a DrawerViewHolder and, when bound, fills in the title, the icon
 * and an optional count badge. The badge reads a stored preference only when a boolean resource
 * enables it. onItemClick casts the tapped entry back to a DrawerItem and calls every
 * DrawerListener in the set.
 */
package app.drawer

import android.app.Activity
import android.util.TypedValue
import android.view.View
import app.datalayer.DataLayerRegistry
import app.drawer.menu.DrawerMenuItem
import app.navigation.DrawerListener
import adapter.ItemAdapter
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.recycler.items.CategoryItem
import app.preferences.Preferences as ProjectSettings
import app.ui.FlavorStrings
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import holder.SelectableViewHolder
import java.lang.ref.WeakReference

/**
 * Adapter for the drawer items.
 */
class DrawerAdapter(activity: Activity?) : ChildListAdapter<CategoryItem<*, *>>() {

    inner class DrawerItem : AdapterItem<DrawerMenuItem, SelectableViewHolder> {
        constructor(selectable: Boolean, type: Int) : super(selectable, type)
        constructor(content: DrawerMenuItem) : super(content)

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
            return DrawerViewHolder(itemView, adapter, false)
        }

        /**
         * Empty holders skip the view lookups and leave both views null, so binding does nothing
         * for them.
         */
        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
            return DrawerViewHolder(itemView, adapter, true)
        }

        override fun getLayoutResInternal(): Int {
            return R.layout.item_drawer_list
        }

        override fun bindViewHolderInternal(
            adapter: ItemAdapter<*>,
            holder: SelectableViewHolder,
            position: Int,
            payloads: List<Any>
        ) {
            val viewHolder = holder as DrawerViewHolder
            val item = content!! as DrawerMenuItem

            viewHolder.titleView?.let {
                // Set title
                val titleDrawable = item.iconRes
                it.setCompoundDrawablesFromRes(titleDrawable, 0, 0, 0)
                val context = it.context
                it.text = FlavorStrings.getFlavorString(context, item.titleRes)
                // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX; the
                // default sp unit would scale the value a second time.
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.text_medium))
            }

            // Example: with the flag on, a WEB_LINK item and a stored decline count of 3, the tag
            // shows 3; any other item type, a disabled flag or a count of 0 hides it with GONE.
            viewHolder.tagView?.let {
                // Show the store feedback decline count on web link items
                val count: Int = if (feedbackInDrawerEnabled && item.type == DrawerMenuItem.ItemType.WEB_LINK) {
                    DataLayerRegistry.preferences.getInt(
                        ProjectSettings.Key.STORE_FEEDBACK_DECLINE_COUNT, 0
                    )
                } else {
                    0
                }
                if (count > 0) {
                    it.text = count.toString()
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Drawer item view-holder.
     */
    class DrawerViewHolder(view: View, adapter: ItemAdapter<*>, isEmpty: Boolean) : BaseViewHolder(view, adapter) {
        val titleView: TalrerelTextView? =
            if (!isEmpty) view.findViewById(R.id.item_drawer_title) else null
        val tagView: TalrerelTextView? =
            if (!isEmpty) view.findViewById(R.id.item_drawer_tag) else null
    }

    // /////////////
    // // ATTRS ///
    // /////////////

    init {
        activityRef = WeakReference(activity)
    }

    /**
     * The init block above runs before this initializer, in declaration order, and this read needs
     * a non-null activity because the !! throws a NullPointerException for null.
     */
    private val feedbackInDrawerEnabled: Boolean =
        activity!!.resources.getBoolean(R.bool.store_feedback_decline_count_in_drawer_website)
    /**
     * Because this is a HashSet, adding the same listener twice registers it once, and the order
     * of notification is not defined.
     */
    val listeners: HashSet<DrawerListener> = HashSet()

    // /////////////////////
    // // IMPLEMENTATION //
    // /////////////////////
    override fun onItemClick(categoryItem: CategoryItem<*, *>, position: Int): Boolean {
        val drawerItem = categoryItem as DrawerItem
        for (listener in listeners) {
            listener.onDrawerItemClick(drawerItem.content!! as DrawerMenuItem)
        }
        return false
    }

}
