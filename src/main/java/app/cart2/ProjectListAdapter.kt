/*
 * Lists projects as expandable cards. Each card shows the name, last update date, customer and
 * seller tags, total price, product count and photo. When expanded, it also shows the project's
 * basic configurations in one or two columns. setItems carries the expanded state of OTHER-type
 * items over to the new list by project id, then posts the actual swap to the handler. ProjectItem
 * does all binding and wires the remove, modify and visualize buttons to click listeners with
 * per-button codes. ProjectViewHolder flips an item's expanded flag and animates the arrow to
 * match.
 */
package app.cart2

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ui.ModifyClickListener
import app.datalayer.DataLayerRegistry
import app.recycler.ChildListAdapter
import app.ui.AnimationMode
import app.ui.FlavorStrings
import app.ui.PhotoStyles
import app.ui.RoundedOutlineProvider
import app.ui.ViewUtils2
import app.util2.AppHelpers
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import com.talrerel.quadenix.core.model.objects.runtime.Project
import app.recycler.holders.BaseViewHolder
import app.photo.PhotoStyle
import app.recycler.items.AdapterItem
import app.recycler.items.CategoryItem
import java.lang.ref.WeakReference
import app.callbacks.ProjectsCallbacks as ProjectListener
import adapter.ItemAdapter
import holder.SelectableViewHolder

/**
 * Recycler adapter for projects.
 */
class ProjectListAdapter(fragment: Fragment, private val horizontalMargin: Int, private val twoColumns: Boolean) : ChildListAdapter<ProjectListAdapter.ProjectItem>() {
    init {
        // Property initializers and init blocks run in declaration order, so fragmentRef is
        // already set when context() is called for editionEnabled below.
        fragmentRef = WeakReference(fragment)
    }

    /**
     * Also exposed through the static getListeners in the companion.
     */
    val listeners = HashSet<ProjectListener>()
    /**
     * Read once when the adapter is built; a later change to the price settings is not seen by
     * this adapter.
     */
    private val displayPrices: Boolean = DataLayerRegistry.getInstance().getPriceSettings().shouldDisplayPrices()
    /**
     * Read from resources at construction. ProjectViewHolder checks it only in its init, so
     * changing it later affects holders created afterwards, not existing ones.
     */
    var editionEnabled: Boolean = context().resources.getBoolean(R.bool.enable_project_edition_screen)

    override fun setItems(items: List<ProjectItem>) {
        val oldItems = getItems(false)
        val expandedOtherItems = ArrayList<ProjectItem>()
        for (item in oldItems) {
            // Only OTHER-type items keep their expanded state across a list replacement; other
            // types come back collapsed.
            if (item.type === CategoryItem.Type.OTHER && item.expanded) {
                expandedOtherItems.add(item)
            }
        }
        // Example: the old list has OTHER items with ids A (expanded) and B (collapsed). In the
        // new list, an OTHER item with id A is set expanded, and B keeps its default of false.
        // Each new item is checked against this list linearly.
        val expandedOtherIds = expandedOtherItems.map { it.item!!.id() }
        for (item in items) {
            // The !! assumes every OTHER item carries a project.
            if (item.type === CategoryItem.Type.OTHER && expandedOtherIds.contains(item.item!!.id())) {
                item.expanded = true
            }
        }
        // The expanded flags are set before posting, so the items are ready when setItemsInternal
        // later runs on the handler's thread.
        handler.post {
            this.setItemsInternal(items)
        }
    }

    /**
     * A project item of the list.
     */
    inner class ProjectItem : AdapterItem<Project, SelectableViewHolder> {
        /** Flag to know if the item is expanded.  */
        var expanded: Boolean = false

        constructor(c: Boolean, layoutRes: Int) : super(c, layoutRes) {}
        constructor(project: Project) : super(project) {}

        override fun getLayoutResInternal(): Int {
            return R.layout.item_project
        }

        override fun createViewHolderInternal(
                adapter: ItemAdapter<*>,
                itemView: View): SelectableViewHolder {
            // Set the horizontal margins
            val viewParams = itemView.layoutParams as RecyclerView.LayoutParams
            // Margins are applied once when a real holder is created, not on every bind.
            viewParams.rightMargin = horizontalMargin
            viewParams.leftMargin = horizontalMargin
            itemView.layoutParams = viewParams
            return ProjectViewHolder(itemView, adapter, false)
        }

        override fun createEmptyViewHolderInternal(
                adapter: ItemAdapter<*>,
                itemView: View): SelectableViewHolder {
            // An empty holder skips all child view lookups, and its lateinit fields are not set.
            return ProjectViewHolder(itemView, adapter, true)
        }

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val vh = holder as ProjectViewHolder
            val project = item!!
            val context = vh.itemView.context
            // Expand
            if (project.basicConfigurations().isEmpty()) {
                vh.expandedLayout = null
                vh.arrow.setVisibility(View.GONE)
            } else {
                vh.expandedLayout = vh.expendableContainerProductItems
                vh.arrow.setVisibility(View.VISIBLE)
            }
            // Expand layout
            val basicConfigurations = project.basicConfigurations()
            val layoutRoot = vh.expendableContainerProductItems // Root layout for configurations
            val inflater = LayoutInflater.from(context())
            val layoutLeft = LinearLayout(context()) // Layout left if we use two columns
            val layoutRight = LinearLayout(context()) // Layout right if we use two columns
            // A recycled holder still contains the previous project's configuration views, so they
            // are removed before rebuilding.
            layoutRoot.removeAllViews()
            // In two-column mode, each column gets width 0 with weight 1, and the root becomes
            // horizontal. Together with weightSum 2 set below, each column takes half the width.
            if (twoColumns) {
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                val layoutParams2 = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                layoutLeft.orientation = LinearLayout.VERTICAL
                layoutRight.orientation = LinearLayout.VERTICAL
                layoutLeft.layoutParams = layoutParams
                layoutRight.layoutParams = layoutParams2
                layoutRoot.orientation = LinearLayout.HORIZONTAL
            } else {
                layoutRoot.orientation = LinearLayout.VERTICAL
            }
            // Configurations alternate columns: with 5 of them, the left column gets the 1st, 3rd
            // and 5th, and the right gets the 2nd and 4th.
            var left = true // First element will be on the left row
            for (basicConfiguration in basicConfigurations) {
                val productItemView: View
                if (twoColumns) {
                    // Inflated against the column that will hold it, so layout params resolve, but
                    // not attached yet; it is added after its fields are filled.
                    productItemView = if (left) {
                        inflater.inflate(R.layout.product_item_project, layoutLeft, false)
                    } else {
                        inflater.inflate(R.layout.product_item_project, layoutRight, false)
                    }
                } else {
                    productItemView = inflater.inflate(R.layout.product_item_project, layoutRoot, false)
                }
                // Price
                val priceStr = basicConfiguration.priceAsString()
                val priceView = productItemView.findViewById<TextView>(R.id.product_item_project_price)
                // A configuration with no price string hides the price view entirely.
                if (priceStr == null) {
                    priceView.setVisibility(View.GONE)
                } else {
                    priceView.setVisibility(View.VISIBLE)
                    priceView.setText(priceStr)
                }
                // Name
                val nameView = productItemView.findViewById<TalrerelTextView>(R.id.product_item_project_name)
                nameView.setText(basicConfiguration.name())
                // Photo
                val photo = basicConfiguration.mainPhoto()
                val photoItemProductView = productItemView.findViewById<TalrerelImageView>(R.id.product_item_project_image)
                if (photo != null) {
                    PhotoStyles.applyThumbnail(glide(context()).load(photo).apply(glideOptions)).into(photoItemProductView)
                } else {
                    photoItemProductView.setImageResource(R.drawable.placeholder_no_photo)
                }
                // 8dp is converted to pixels and truncated to whole pixels: at density 2.625 it
                // gives 21.0.
                val radius = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 8f, context().resources.displayMetrics).toInt().toFloat()
                photoItemProductView.setOutlineProvider(RoundedOutlineProvider(radius))
                photoItemProductView.setClipToOutline(true)
                // Add to rows
                if (twoColumns) {
                    if (left) {
                        layoutLeft.addView(productItemView)
                    } else {
                        layoutRight.addView(productItemView)
                    }
                    left = !left
                } else {
                    layoutRoot.addView(productItemView)
                }
            }
            // The columns are attached only after all configurations have been added to them.
            if (twoColumns) {
                layoutRoot.weightSum = 2f
                layoutRoot.addView(layoutLeft)
                layoutRoot.addView(layoutRight)
            }
            // Set instantly on bind so a recycled holder shows this item's state; the animated
            // rotation happens in onClick.
            if (expanded) {
                vh.arrow.setRotation(180f)
            } else {
                vh.arrow.setRotation(0f)
            }
            vh.name.text = project.name()
            vh.date.text = AppHelpers.formatLongDate(project.getLastUpdateDate())
            bindTag(vh.customer, LocalTag.ProjectTagCategory.CUSTOMER_NAME)
            bindTag(vh.login, LocalTag.ProjectTagCategory.USER_LOGIN)
            // Total display price
            val displayPrice = displayPrices && project.displayPrice()
            vh.totalPrice.setVisibility(if (displayPrice) View.VISIBLE else View.GONE)
            vh.totalPrice.setText(if (displayPrice) project.priceAsString() else null)
            // Product count
            val itemCount = project.basicConfigurations().size
            // Shown only for more than one configuration: with 3, the text is the bullet symbol, "
            // 3 ", then the products string.
            if (itemCount > 1) {
                vh.productCount.setVisibility(View.VISIBLE)
                vh.productCount.setText(FlavorStrings.getFlavorString(context, R.string.inn_bullet_symbol) + " " + itemCount + " " + context.getString(R.string.products))
            } else {
                vh.productCount.setVisibility(View.GONE)
            }
            // Photo
            val projectImgSrc = project.mainPhoto()
            if (projectImgSrc != null) {
                vh.photo.set(PhotoStyles.applyThumbnail(glide(context)
                        .load(projectImgSrc)
                        .apply(glideOptions)))
            } else {
                vh.photo.setImageResource(R.drawable.placeholder_no_photo)
            }
            // Buttons
            vh.removeButton.setOnClickListener(ProjectActionListener(this@ProjectListAdapter, project, position, 0))
            vh.modifyButton.setOnClickListener(ModifyClickListener(this@ProjectListAdapter, this, position, 1))
            vh.visualizeButton.setOnClickListener(ProjectActionListener(this@ProjectListAdapter, project, position, 1))
            // Applied without animation so the card's open or closed state matches the expanded
            // flag as soon as it is bound.
            if (expanded) {
                vh.expand(AnimationMode.INSTANT)
            } else {
                vh.collapse(AnimationMode.INSTANT)
            }
        }

        /**
         * Binds the tag category to the supplied [TextView].
         */
        fun bindTag(textView: TextView, category: LocalTag.ProjectTagCategory) {
            // Only the first tag of the category is shown. Only CUSTOMER_NAME and USER_LOGIN have
            // a label; any other category throws IllegalArgumentException.
            val tag = item!!.firstTagOfCategory(category)
            if (tag != null) {
                val builder = StringBuilder(20)
                when (category) {
                    LocalTag.ProjectTagCategory.CUSTOMER_NAME -> builder.append(textView.resources.getString(R.string.customer))
                    LocalTag.ProjectTagCategory.USER_LOGIN -> builder.append(textView.resources.getString(R.string.seller))
                    else -> throw IllegalArgumentException("Unsuported tag category : " + category)
                }
                builder.append(" : ").append(tag.name())
                textView.text = builder.toString()
                textView.setVisibility(View.VISIBLE)
            } else {
                // Without a tag, the text is cleared and the view hidden, so a recycled view shows
                // no stale value.
                textView.text = null
                textView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Project [BaseViewHolder].
     */
    inner class ProjectViewHolder(itemView: View, adapter: ItemAdapter<*>, empty: Boolean) : BaseViewHolder(itemView, adapter) {
        lateinit var date: TextView
        lateinit var customer: TextView
        lateinit var login: TextView
        lateinit var name: TextView
        lateinit var totalPrice: TextView
        lateinit var productCount: TextView
        lateinit var photo: TalrerelImageView
        lateinit var removeButton: View
        lateinit var modifyButton: View
        lateinit var visualizeButton: View
        // Expand layout
        lateinit var expendableContainerProductItems: LinearLayout
        lateinit var arrow: TalrerelImageView

        init {
            if (!empty) {
                date = itemView.findViewById(R.id.item_project_date)
                customer = itemView.findViewById(R.id.item_project_customer)
                login = itemView.findViewById(R.id.item_project_login)
                name = itemView.findViewById(R.id.item_project_name)
                totalPrice = itemView.findViewById(R.id.item_project_total_price)
                productCount = itemView.findViewById(R.id.item_project_product_count)
                photo = itemView.findViewById(R.id.item_project_photo)
                removeButton = itemView.findViewById(R.id.item_project_button_remove)
                modifyButton = itemView.findViewById(R.id.item_project_button_modify)
                // Checked once per holder at creation.
                if (!editionEnabled) {
                    modifyButton.setVisibility(View.GONE)
                }
                visualizeButton = itemView.findViewById(R.id.item_project_visualize)
                expendableContainerProductItems = itemView.findViewById(R.id.item_project_expand_layout)
                arrow = itemView.findViewById(R.id.item_project_arrow)
            }
        }

        override fun toggleExpanded(position: Int): Boolean {
            // Looks the item up by position and flips its flag. The !! and cast assume the
            // position holds a ProjectItem. The new state is returned.
            val item = this@ProjectListAdapter.getItem(position)!! as ProjectItem
            item.expanded = !item.expanded
            return item.expanded
        }

        override fun onClick(view: View) {
            // The flag is read after super.onClick, and the arrow is animated to 180 degrees when
            // expanded or 0 when collapsed.
            super.onClick(view)
            val item = this@ProjectListAdapter.getItem(position())!! as ProjectItem
            if (item.expanded) {
                arrow.animate().rotation(180f).start()
            } else {
                arrow.animate().rotation(0f).start()
            }
        }
    }

    companion object {
        /**
         * Lets Java callers reach the listener set through a static method.
         */
        @JvmStatic
        fun getListeners(adapter: ProjectListAdapter): Set<ProjectListener> = adapter.listeners

        // Photo options for our glide helper
        private val glideOptions = PhotoStyles.glideOptions(PhotoStyle.CENTER_CROP)
                .sizeMultiplier(ViewUtils2.memoryFactor)
                .centerCrop()
                .placeholder(R.drawable.placeholder_no_photo)
                .error(R.drawable.placeholder_photo_error)
    }
}
