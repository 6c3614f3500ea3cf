/*
 * Shows the cart as a list and keeps its total, price zone and send button in step with a cart
 * controller and a sender controller. Both controllers are bound from the host in onAttach, and
 * onCreate builds the adapter and registers this fragment as its selection callback and listener.
 * onCreateView then wires the adapter into a vertical recycler with an empty-cart message. Adapter
 * events are forwarded to the cart controller, while refresh rebuilds the adapter's items from the
 * controller's catalogs and then updates the total. onDetach reports to the controller and drops
 * both controllers, so the many non-null assertions assume calls arrive between onAttach and
 * onDetach.
 */
package com.talrerel.quadenix.android.activities.fragments

import actions.CartActions
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cart2.CartAdapter
import app.configurator.AppContext
import app.configurator.ConfiguratorView.Tab
import app.recycler.ChildListAdapter
import app.recycler.RecyclerSetup
import app.ralralix.tools.ClickListener
import app.ui.QuoteButtonLabels
import app.ui.getHostString
import app.ui.listeners.ClickHandler
import app.ui2.ActivityWrapper
import app.ui2.ViewFader
import app.recap.ProjectRecapItem as CartGroup
import app.recap.ConfigRecapItem as CartLine
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import app.listeners.panel.CatalogScreen as CartController
import app.listeners.panel.Screen
import app.listeners.panel.RecapScreen as SenderController
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import ui.hosts.ViewActions

class CartFragment : BaseFragment<CartFragment.CartViewHolder>(), ViewActions, CartActions, ChildListAdapter.SelectionCallback {
    private var cartAdapter: CartAdapter? = null
    private var cartController: CartController? = null
    private var senderController: SenderController? = null

    /**
     * Holds the cart screen's views; each view property is looked up on first access and cached by
     * the lazy delegate.
     */
    class CartViewHolder(view: View) : ActivityWrapper(view) {
        /**
         * Assigned only in onCreate below; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var loadingView: ViewFader
        val priceZone: View by lazy {
            findView(R.id.fragment_cart_clickable_price_zone)
        }

        val totalView: TextView by lazy {
            findView(R.id.fragment_cart_total) as TextView
        }
        val indicativePriceView: TalrerelTextView by lazy {
            findView(R.id.fragment_cart_indicative_price) as TalrerelTextView
        }
        val sendButton: Button by lazy {
            findView(R.id.fragment_cart_button_send) as Button
        }

        override fun onCreate(bundle: Bundle?) {
            val loadingString = resources.getString(R.string.loading)
            loadingView = ViewFader(itemView.findViewById<View>(R.id.item_loading_layout)!!).apply {
                (view.findViewById<View>(R.id.item_loading_text) as TextView).text =
                    loadingString
            }

            // Set up total view
            totalView.visibility = View.INVISIBLE
            // Total and indicative price start hidden; refreshCart makes them visible once the
            // controller has a title.
            totalView.text = ch.ShaderSources.formatLabel(
                resources
                    .getString(R.string.total),
            )

            // Set up indicative price view
            indicativePriceView.visibility = View.INVISIBLE
            indicativePriceView.text = getHostString(R.string.indicated_price)

            // The send label depends on the cart mode at the time the holder is created, so a
            // later mode change does not relabel the button here.
            val buttonLabel = QuoteButtonLabels.getButtonLabel(
                context = context,
                shareMode = AppContext.getCartMode(),
                key = QuoteButtonLabels.ButtonLabelKey.SEND,
            )
            sendButton.text = buttonLabel
        }
    }

    /**
     * Returns null before onAttach and after onDetach, since the sender controller is only held in
     * between.
     */
    override fun getStateHolder() = senderController

    override fun refreshFor(vararg refreshables: Tab) {
        // Only asks the cart controller to refresh when BaseActivity judges the cart tab to be
        // affected by the given tabs.
        if (BaseActivity.isRefreshNeeded(Tab.CART, refreshables = *refreshables)) {
            cartController!!.onRefresh()
        }
    }

    override fun close() {
        withView<CartViewHolder> {
            loadingView.showIfEmpty(cartAdapter!!)
        }
    }

    override fun createViewHolder(root: View): ActivityWrapper = CartViewHolder(root)

    override fun onGroupChanged(group: CartGroup?, i: Int) {
        cartController!!.onGroupChanged(group, i)
    }

    override fun onItemAdded(line: CartLine?, i: Int) {
        // Totals are refreshed before the controller hears of the addition; onItemChanged does the
        // reverse, updating the controller and adapter first.
        refreshCart()
        cartController!!.onItemAdded(line, i)
    }

    override fun onItemChanged(item: CartLine, i: Int) {
        withView<CartViewHolder> {
            cartController!!.onItemChanged(item, i)
            cartAdapter!!.notifyChanged()
            refreshCart()
        }
    }

    override fun onRemoved(line: CartLine?, i: Int) {
        cartController!!.onRemoved(line, i)
    }

    override fun onSelected(group: CartGroup?, i: Int) {
        cartController!!.onSelected(group, i)
    }

    override fun onItemSelected(line: CartLine?, i: Int) {
        cartController!!.onItemSelected(line, i)
    }

    override fun updateEmptyState(empty: Boolean) {
        withView<CartViewHolder> {
            // The send button needs both a non-empty cart and quoting to be available; either one
            // being false disables it.
            sendButton.isEnabled = !empty && QuoteButtonLabels.isQuoteAvailable(context)
        }
        // The menu item reads the adapter's own emptiness rather than the empty argument.
        messageView!!.setItemEnabled(R.id.menu_empty_cart, !cartAdapter!!.isEmpty)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        cartController = messageView!!.bindViewModel(Screen.NavigationEntry.CART_IN_ACTIVITY)
            as CartController
        // Opens the cart screen only when the controller is not already active, so reattaching
        // does not open it a second time.
        if (!cartController!!.isActive()) {
            cartController!!.openFragment(openingMode)
        }
        // Registers this fragment with the controller after any opening, so it receives updates
        // from then on.
        cartController!!.onUpdate(this)
        senderController = messageView!!.bindViewModel(Screen.NavigationEntry.SENDER_IN_ACTIVITY)
            as SenderController
        // The sender controller's screen is placed in the top container with the same opening mode
        // as the cart.
        senderController!!.showFragmentAt(openingMode, R.id.top_container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cartAdapter = CartAdapter(this)
        cartAdapter!!.selectionCallbacks.add(this)
        // Runs in onCreate, after onAttach, so messageView is expected to be set here already.
        updateEmptyState(cartAdapter!!.isEmpty)
        cartAdapter!!.listeners.add(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_cart, container, false)
        initViews(view, savedInstanceState)
        withView<CartViewHolder> {
            // The click handler is given this fragment and the code 2; it reaches the controller
            // through cartControllerOf.
            sendButton.setOnClickListener(ClickHandler(this@CartFragment, 2))
            val recyclerView: RecyclerView = view.findViewById(R.id.fragment_cart_recycler)!!
            recyclerView.setHasFixedSize(true)
            val textView = view.findViewById<View>(android.R.id.empty) as TextView
            textView.setText(R.string.sentence_empty_cart)
            val setup = RecyclerSetup.createLinear(
                recyclerView,
                cartAdapter!!,
                RecyclerView.VERTICAL,
            )
            setup.setEmptyView(textView)
            setRecyclerSetup(setup)
        }
        return view
    }

    override fun onDetach() {
        // The controller is notified before the references are cleared; after this, any call that
        // asserts cartController non-null would throw.
        cartController!!.onEvent(this)
        cartController = null
        senderController = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageView!!.setItemEnabled(R.id.menu_empty_cart, !cartAdapter!!.isEmpty)
    }

    override fun refresh() {
        // Captured before setItems so a range change is only signalled when the list was already
        // populated; a first fill from 0 items skips it.
        val shouldNotify: Boolean = cartAdapter!!.itemCount > 0
        val items: MutableList<CartAdapter.CartItem> = ArrayList()
        with(cartController!!) {
            if (getCatalogs().isNotEmpty()) {
                val selectedIndex: Int = messageView!!.selectedIndex
                // A header entry built from the host's selected index comes first, then one entry
                // per catalog; two catalogs give three items, and no catalogs give an empty list.
                items.add(cartAdapter!!.CartItem(false, selectedIndex))
                for (entry in cartController!!.getCatalogs()) {
                    items.add(cartAdapter!!.CartItem(entry))
                }
            }
        }
        cartAdapter!!.setItems(items)
        if (shouldNotify) {
            // Uses the new item count, so with 1 old item and 3 new ones, positions 0 to 2 are
            // marked changed.
            cartAdapter!!.notifyItemRangeChanged(0, cartAdapter!!.itemCount)
        }
        withView<CartViewHolder> {
            loadingView.flushPending()
        }
        refreshCart()
    }

    private fun refreshCart() {
        withView<CartViewHolder> {
            // Does nothing when the controller is null, which is the case after onDetach.
            cartController?.let {
                val title = it.getTitle()
                totalView.text = title
                // The total and the indicative price share one visibility, driven only by whether
                // a title exists.
                val visibility = if (null != title) View.VISIBLE else View.INVISIBLE
                // The price zone is only clickable when both title and subtitle are known
                val listener =
                    if (null != title) {
                        it.getSubtitle()?.let { subtitle ->
                            ClickListener(this, subtitle, this@CartFragment, 0)
                        }
                    } else {
                        null
                    }

                // A null listener replaces any listener set by an earlier refresh.
                priceZone.setOnClickListener(listener)
                totalView.visibility = visibility
                indicativePriceView.visibility = visibility
            }
        }
    }

    companion object {
        /** The cart controller the fragment is bound to (the send button's click handler reads it). */
        @JvmStatic
        fun cartControllerOf(fragment: CartFragment): CartController? = fragment.cartController
    }
}
