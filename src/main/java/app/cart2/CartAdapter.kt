/*
 * Feeds a RecyclerView with the cart's rows: configuration rows, project rows, and separator rows,
 * each wrapped in a CartItem around a RecapItem. CartItem picks the layout and view holder from
 * the RecapItem type, then binds it. A configuration row gets rounded corners and guide lines that
 * depend on its position inside a project, a lazily built photo loader, its quantity, its variant
 * spinner, and accessory and shade detail rows. Those detail rows come from DetailsViewPool, which
 * keeps detached detail views by type and reuses them on later binds; its context and lists are
 * set on attach and cleared on detach. setItems keeps selected configurations selected across
 * updates and posts the list swap; quantity commits reach the CartListener set, and buttons go to
 * click dispatchers.
 */
package app.cart2

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.ClampOnFocusLoss
import app.ui.DoneActionListener
import app.ui.MaxValueInputFilter
import app.ui.PhotoStyles
import app.ui.AnimationMode
import app.ui.SelectionListener
import app.ui.ViewUtils
import app.ui.ViewUtils2
import app.ui.getFlavorString
import app.ui.listeners.ClickHandler
import app.ui.listeners.DispatchClickListener
import app.ui.listeners.DispatchingClickListener
import app.ui2.TintableView as TalrerelTintedView
import app.visualization.SpinnerSelectionTask
import app.datalayer.DataLayerRegistry
import app.recycler.ChildListAdapter
import app.util2.formatLongDate
import app.text.toDisplayLabel
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem.Usage
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView.ProjectRecapItemPosition
import com.talrerel.quadenix.core.model.objects.server.CategoryChild
import com.bumptech.glide.request.RequestOptions
import app.photo.PhotoStyle
import java.lang.ref.WeakReference
import java.util.Locale
import app.recap.RecapItem
import app.recap.ConfigRecapItem
import app.recap.ProjectRecapItem
import app.recycler.items.AdapterItem
import app.recycler.items.CategoryItem
import app.recycler.holders.BaseViewHolder
import adapter.ItemAdapter
import holder.SelectableViewHolder
import app.cart.CartListener

/**
 * Displays the content of the cart.
 *
 * @param fragment [Fragment] containing this Adapter.
 */
class CartAdapter(fragment: Fragment) : ChildListAdapter<CartAdapter.CartItem>() {

    /**
     * CartListener set told through onItemChanged when a configuration row's quantity is committed
     * from its quantity field. Being a HashSet, adding the same listener twice keeps a single
     * entry, so it is notified once.
     */
    val listeners: HashSet<CartListener> = hashSetOf()
    /**
     * One pool shared by every configuration row in this adapter, so a detail view taken off one
     * row can be reused in another. Its context is only set between onAttachedToRecyclerView and
     * onDetachedFromRecyclerView.
     */
    val detailsPool: DetailsViewPool = DetailsViewPool()

    /** Told when the cart becomes empty or gets rows (the cart screen's send button). */
    val cartListeners: MutableSet<ChildListAdapter.SelectionCallback>
        get() = selectionCallbacks

    /**
     * Helpers and Glide request options shared by every CartAdapter instance.
     */
    companion object {
        /**
         * Puts the flavor's bullet symbol and one space before the text; for a base of "Handle"
         * the result is the bullet, a space, then "Handle". Used for detail-row titles in
         * bindPart.
         */
        @JvmStatic
        private fun CartAdapter.withBulletPrefix(context: Context, base: String) =
            "${context.getFlavorString(R.string.inn_bullet_symbol)} $base"

        /**
         * Returns the adapter's own listener set, not a copy, so adding or removing through the
         * result changes who the adapter notifies.
         */
        @JvmStatic
        fun getListeners(adapter: CartAdapter): HashSet<CartListener> = adapter.listeners

        /**
         * Hands out the shared map under a read-only type; its entries are filled once by the
         * companion init below.
         */
        @JvmStatic
        fun getPhotoOptions(): Map<PhotoStyle, RequestOptions> = PhotoOptions

        // Filled once for every PhotoStyle value, so a lookup by any policy finds an entry.
        private val PhotoOptions: MutableMap<PhotoStyle, RequestOptions> = mutableMapOf()

        /**
         * Runs once when the companion is first used. Companion properties and init blocks run in
         * textual order, so PhotoOptions must stay declared above this block or the map would not
         * exist yet. Each style starts from PhotoStyles' options, is scaled by
         * ViewUtils2.memoryFactor, and gets the no-photo placeholder while loading and the error
         * drawable on failure.
         */
        init {
            for (type in PhotoStyle.values()) {
                PhotoOptions[type] = PhotoStyles.getPhotoOptions(type)
                    .sizeMultiplier(ViewUtils2.memoryFactor)
                    .placeholder(R.drawable.placeholder_no_photo)
                    .error(R.drawable.placeholder_photo_error)
            }
        }
    }

    /**
     * Keeps only a weak reference, so holding the adapter does not keep the fragment from being
     * collected.
     */
    init {
        fragmentRef = WeakReference(fragment)
    }

    /**
     * Collects the hash codes of configurations selected in the rows shown now (unshuffled order),
     * then marks every incoming configuration row whose configuration has a matching hash code as
     * selected. For example, if configuration A is selected and the new list carries a new
     * RecapItem for a configuration with the same hash code, that new row starts selected.
     * Incoming rows with no match keep their own flag; nothing is cleared here. Because the swap
     * is posted, the old rows are still in place when this returns.
     */
    override fun setItems(items: List<CartItem>) {
        // Keep the selection of configurations across the update.
        val selectedConfigIds = HashSet(
            currentItems(shuffled = false)
                .filter { it.type == CategoryItem.Type.OTHER && (it.item as RecapItem).let { recap -> recap.type == RecapItem.Type.CONFIG && recap.selected } }
                .map { (it.item as ConfigRecapItem).view.configuration.hashCode() }
        )
        // Only OTHER-type rows holding CONFIG recap items are checked; project and separator rows
        // keep their flags untouched.
        for (item in items) {
            if (
                item.type == CategoryItem.Type.OTHER
                && (item.item as RecapItem).let { recapItem -> (recapItem.type == RecapItem.Type.CONFIG) && selectedConfigIds.contains((recapItem as ConfigRecapItem).view.configuration.hashCode()) }
            ) (item.item as RecapItem).selected = true
        }

        // The items are set in a posted task.
        handler.post(ItemsTask(this, items))
    }

    /**
     * The pool needs its context before any detail view is inflated, since createHolder
     * dereferences it with !!. Fresh empty lists for the three detail types are put in place each
     * time the adapter is attached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        detailsPool.context = recyclerView.context
        with(detailsPool.holdersByType) {
            put(DetailsViewPool.DetailsType.HEADER, ArrayList())
            put(DetailsViewPool.DetailsType.SHADE, ArrayList())
            put(DetailsViewPool.DetailsType.ACCESSORY, ArrayList())
        }
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Drops the context and every pooled detail view once detached, so neither outlives the list.
     * A later attach puts new empty lists back.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        detailsPool.apply {
            context = null
            for (holders in holdersByType.values) holders.clear()
            holdersByType.clear()
        }
    }

    // region [Internal classes]

    /**
     * [AdapterItem] for an entry of the cart.
     */
    @Suppress("PrivatePropertyName")
    inner class CartItem : AdapterItem<RecapItem, SelectableViewHolder> {
        /**
         * Built on the first bind of a CONFIG row and then kept with the item, so the photo style
         * and the DataLayerRegistry category lookup run once per item rather than on every bind. A
         * PhotoBinder whose binder is null means the configuration has no main photo.
         */
        var photoBinder: PhotoBinder? = null

        constructor(isHeader: Boolean, text: Int) : super(isHeader, text)

        constructor(item: RecapItem) : super(item)

        /**
         * Binds one of two shapes: a configuration row into a ConfigViewHolder, or a project row
         * into a ProjectViewHolder. A holder that is not a CartViewHolder makes the first cast
         * throw ClassCastException; separator rows with an EmptyViewHolder match neither branch
         * and get nothing bound.
         */
        override fun bindViewHolderInternal(recyclerAdapter: ItemAdapter<*>, sh: SelectableViewHolder, position: Int, payloads: List<Any>) {
            sh as CartViewHolder
            val context = sh.itemView.context
            val item = this.item as RecapItem
            if (item is ConfigRecapItem && sh is ConfigViewHolder) {
                // Bind photo.
                if (photoBinder == null && item.type == RecapItem.Type.CONFIG) {
                    // The furniture's catalog and its category from DataLayerRegistry choose the
                    // PhotoStyle, and LoadPhotoAction captures the adapter, the photo path and
                    // that style for later binds.
                    photoBinder = PhotoBinder().apply {
                        val f: CategoryChild = item.view.configuration.furniture()
                        val p: String? = item.view.mainPhoto()
                        binder = if (p != null) {
                            val photoStyle = PhotoStyles.resolvePhotoStyle(f.catalog(), DataLayerRegistry.getInstance().categoryById(f.id()))
                            LoadPhotoAction(this@CartAdapter, p, photoStyle)
                        } else null
                    }
                }
                // Everything below runs in the PhotoBinder's scope, which is why photoBinder and
                // binder are reachable without the item prefix.
                photoBinder!!.apply {
                    // Set header/footer lines visibility.
                    val thumbnailRadius = context.resources.getDimensionPixelOffset(
                        R.dimen.button_rounded_radius).toFloat()
                    // The row's place in its project sets its look. ALONE rounds all four corners.
                    // BOTTOM rounds only the bottom two and shows the big bottom line and the side
                    // lines on the light project tint. MIDDLE squares all corners and shows the
                    // thin bottom line and the side lines on the light tint. Any other value
                    // applies no corner change, shows no lines and keeps the item_background tint.
                    val itemPosition = item.view.projectPosition()
                    var hasBottomLine = false
                    var hasBottomLineBig = false
                    var hasSideLines = false
                    var backgroundTintResId = R.color.item_background

                    when (itemPosition) {
                        ProjectRecapItemPosition.ALONE -> {
                            ViewUtils.instance.applyCornerRadiusToView(
                                view = sh.background,
                                radius = thumbnailRadius,
                                topLeft = true,
                                topRight = true,
                                bottomRight = true,
                                bottomLeft = true
                            )
                        }
                        ProjectRecapItemPosition.BOTTOM -> {
                            ViewUtils.instance.applyCornerRadiusToView(
                                view = sh.background,
                                radius = thumbnailRadius,
                                topLeft = false,
                                topRight = false,
                                bottomRight = true,
                                bottomLeft = true
                            )
                            hasBottomLineBig = true
                            hasSideLines = true
                            backgroundTintResId = R.color.cart_project_item_light
                        }
                        ProjectRecapItemPosition.MIDDLE -> {
                            ViewUtils.instance.applyCornerRadiusToView(
                                view = sh.background,
                                radius = thumbnailRadius,
                                topLeft = false,
                                topRight = false,
                                bottomRight = false,
                                bottomLeft = false
                            )
                            hasBottomLine = true
                            hasSideLines = true
                            backgroundTintResId = R.color.cart_project_item_light
                        }
                        else -> {}
                    }
                    (sh.background as TalrerelTintedView).setBackgroundTint(
                        AppCompatResources.getColorStateList(context, backgroundTintResId)
                    )

                    // The thin line goes INVISIBLE, so its space is kept, while the big line goes
                    // GONE, so it takes no space when hidden.
                    sh.bottomLine.visibility = if (hasBottomLine) View.VISIBLE else View.INVISIBLE
                    sh.bottomLineBig.visibility = if (hasBottomLineBig) View.VISIBLE else View.GONE

                    with(sh) {
                        configLeftLine.visibility = if (hasSideLines) View.VISIBLE else View.GONE
                        configRightLine.visibility = if (hasSideLines) View.VISIBLE else View.GONE
                    }

                    // Clean up and populate section views.
                    with(sh.accessoryLayout) {
                        // Every detail child is handed back to the pool before removeAllViews. A
                        // view can have only one parent, so the views must leave this layout
                        // before the pool gives them to another row's addView. Walking from the
                        // last child means the last one is pooled first.
                        for (index in childCount - 1 downTo 0) {
                            detailsPool.recycleHolder(getChildAt(index))
                        }
                        removeAllViews()
                    }

                    with(sh.shadeLayout) {
                        for (index in childCount - 1 downTo 0) {
                            detailsPool.recycleHolder(getChildAt(index))
                        }
                        removeAllViews()
                    }

                    // Row date is the configuration's creation date in long form.
                    sh.dateView.text = item.view.configuration.creationDate.formatLongDate()

                    sh.quantityField.apply {
                        // Written with the default locale's digits. The validator icon follows the
                        // field's current focus, so a recycled holder whose field is being edited
                        // keeps showing it.
                        setText(String.format(Locale.getDefault(), "%d", item.view.quantity))
                        sh.quantityValidator.visibility = if (hasFocus()) View.VISIBLE else View.INVISIBLE
                    }
                    // Walks the configuration's items in order. The FURNITURE entry fills the
                    // row's main fields, and header and part entries add detail rows to the
                    // accessory or shade layout in the order they appear.
                    for (itemChild in item.view.items) {
                        when (itemChild.type) {
                            ConfigurationViewType.FURNITURE -> {
                                val furnitureView = itemChild as ConfigurationViewFurniture
                                // Runs the stored loader against this holder's thumbnail on every
                                // bind, because a recycled holder may still show another row's
                                // photo.
                                if (photoBinder?.binder != null) {
                                    photoBinder!!.binder!!.invoke(sh.thumbnail)
                                } else {
                                    // Display default placeholder.
                                    sh.thumbnail.setImageResource(R.drawable.placeholder_no_photo)
                                }

                                with(sh.priceView) {
                                    // A blank cart price hides the price view rather than leaving
                                    // an empty label.
                                    val price = furnitureView.configurationPrice(Usage.CART)
                                    visibility = if (price.isBlank()) View.GONE else View.VISIBLE
                                    text = price
                                }

                                sh.nameView.text = furnitureView.name()
                                sh.visualizeButton.visibility = if (furnitureView.isDisplayable) View.VISIBLE else View.GONE

                                with(sh.referenceView) {
                                    if (furnitureView.hasReference()) {
                                        text = furnitureView.reference(Usage.CART)
                                        visibility = View.VISIBLE
                                    } else visibility = View.GONE
                                }

                                with(sh.descriptionView) {
                                    if (furnitureView.hasDescription()) {
                                        text = furnitureView.description(Usage.CART)
                                        visibility = View.VISIBLE
                                    } else visibility = View.GONE
                                }

                                val variantsLayout = sh.variantLayout
                                val variantSpinner = sh.variantSpinner
                                // Carries the position as of this bind; the spinner uses it to
                                // report a variant change.
                                val listener = ItemChangeNotifier(this@CartAdapter, item, position)
                                if (furnitureView.hasVariants()) {
                                    variantsLayout.visibility = View.VISIBLE
                                    // The old listener is cleared before the adapter and selection
                                    // change, so these programmatic changes are not reported as a
                                    // user pick. The new listener is only passed to
                                    // SpinnerSelectionTask, which is posted to the spinner and
                                    // runs after this bind returns.
                                    variantSpinner.onItemSelectedListener = null
                                    val (selectedVariant, variants) = furnitureView.availableVariants()
                                    val adapter = ArrayAdapter(
                                        variantSpinner.context,
                                        R.layout.util_spinner_tiny,
                                        variants
                                    )
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    variantSpinner.adapter = adapter
                                    // Index of the chosen variant in the list, or 0 when none is
                                    // chosen. For variants [A, B, C] with B chosen, the spinner
                                    // opens at 1. Passing false selects without animation.
                                    variantSpinner.setSelection(selectedVariant?.let { variants.indexOf(it) } ?: 0, false)
                                    variantSpinner.post(SpinnerSelectionTask(variantSpinner, variants, furnitureView, listener))
                                } else {
                                    variantsLayout.visibility = View.GONE
                                }
                            }
                            // Accessory headers and shade headers share the HEADER pool type and
                            // only differ in the layout they are added to.
                            ConfigurationViewType.ACCESSORY_HEADER -> {
                                val header = itemChild as ConfigurationViewAccessoryHeader
                                val holder = detailsPool.obtainHolder(
                                    DetailsViewPool.DetailsType.HEADER,
                                    sh.accessoryLayout
                                )
                                holder.titleView.text = header.title(Usage.CART)
                                sh.accessoryLayout.addView(holder.view)
                            }
                            ConfigurationViewType.ACCESSORY -> {
                                val holder = detailsPool.obtainHolder(
                                    DetailsViewPool.DetailsType.ACCESSORY,
                                    sh.accessoryLayout
                                )
                                // Title and detail text for accessory and shade parts are both
                                // filled by bindPart.
                                bindPart(context, holder, itemChild as ConfigurationViewPart)
                                sh.accessoryLayout.addView(holder.view)
                            }
                            ConfigurationViewType.SHADE_HEADER -> {
                                val header = itemChild as ConfigurationViewShadeHeader
                                val holder = detailsPool.obtainHolder(
                                    DetailsViewPool.DetailsType.HEADER,
                                    sh.shadeLayout
                                )
                                holder.titleView.text = header.title(Usage.CART)
                                sh.shadeLayout.addView(holder.view)
                            }
                            ConfigurationViewType.SHADE -> {
                                val holder = detailsPool.obtainHolder(
                                    DetailsViewPool.DetailsType.SHADE,
                                    sh.shadeLayout
                                )
                                bindPart(context, holder, itemChild as ConfigurationViewPart)
                                sh.shadeLayout.addView(holder.view)
                            }
                            else -> {}
                        }
                    }
                    // Selection is applied without animation so recycled rows do not visibly
                    // animate into their state while scrolling.
                    if (item.selected) sh.showSelected(AnimationMode.INSTANT) else sh.hideSelected(AnimationMode.INSTANT)
                }
            } else if (item is ProjectRecapItem && sh is ProjectViewHolder) {
                // Project rows show the name, the last update date, an optional total line, the
                // product count and the project's main photo.
                val projectView = item.view
                sh.projectName.text = projectView.name()
                sh.dateView.text = projectView.lastUpdateDate.formatLongDate()
                // When a subtitle is present it is shown as the total, and the count follows it
                // after " - " and is aligned to the start. Without one, the total is hidden and
                // the count stands alone, centered. For example, with a subtitle and a count of 3,
                // the count view reads " - " followed by products_n formatted with 3.
                val hasDecomposedTotal = !item.subtitle.isNullOrBlank()
                if (hasDecomposedTotal) {
                    sh.totalView.text = item.subtitle
                    sh.totalView.visibility = View.VISIBLE
                } else {
                    sh.totalView.visibility = View.GONE
                }

                val count = item.count
                @SuppressLint("StringFormatMatches")
                val countContent = with(StringBuilder(10)) {
                    if (hasDecomposedTotal) append(" - ")
                    append(context.getString(R.string.products_n, count))
                }
                sh.countView.gravity = if (hasDecomposedTotal) Gravity.START else Gravity.CENTER
                sh.countView.text = countContent
                val photo = projectView.mainPhoto()
                if (photo != null) {
                    // PhotoOptions has an entry for every PhotoStyle from the companion init, so
                    // this lookup is non-null.
                    sh.thumbnail.set(
                        glide(context)
                            .load(photo)
                            .apply(PhotoOptions[PhotoStyle.CENTER_CROP]!!)
                    )
                } else {
                    sh.thumbnail.setImageResource(R.drawable.placeholder_no_photo)
                }
            }
        }

        /**
         * Holder for the base adapter's empty case; it shows whatever the given view contains and
         * binds nothing.
         */
        override fun createEmptyViewHolderInternal(
            recyclerAdapter: ItemAdapter<*>,
            view: View
        ): SelectableViewHolder = EmptyViewHolder(view, recyclerAdapter)

        /**
         * Must stay in step with getLayoutResInternal: each type's holder looks up the views of
         * the layout chosen there. A null type throws NullPointerException here. Both separator
         * types share EmptyViewHolder.
         */
        override fun createViewHolderInternal(recyclerAdapter: ItemAdapter<*>, view: View): SelectableViewHolder =
            with(item as RecapItem) {
                when (type!!) {
                    RecapItem.Type.CONFIG -> ConfigViewHolder(view, recyclerAdapter)
                    RecapItem.Type.PROJECT -> ProjectViewHolder(view, recyclerAdapter)
                    RecapItem.Type.PROJECT_BOTTOM_SEPARATOR, RecapItem.Type.PROJECT_TOP_SEPARATOR -> EmptyViewHolder(view, recyclerAdapter)
                }
            }

        /**
         * CONFIG uses item_cart, PROJECT uses item_cart_project, and both separators use
         * item_cart_separator; a null type ends in IllegalArgumentException.
         */
        override fun getLayoutResInternal(): Int = with(item as RecapItem) {
            when (type) {
                RecapItem.Type.CONFIG -> R.layout.item_cart
                RecapItem.Type.PROJECT -> R.layout.item_cart_project
                RecapItem.Type.PROJECT_BOTTOM_SEPARATOR, RecapItem.Type.PROJECT_TOP_SEPARATOR -> R.layout.item_cart_separator
                else -> throw IllegalArgumentException("Unsupported cart item type")
            }
        }

        /**
         * The title is the part name with its cart quantity appended directly, with no separator,
         * when the part has one, and then gets the bullet prefix. Reference, unit details and
         * description are joined by <br/> only between the parts present, then parsed as
         * legacy-mode HTML. For a reference R1 and a description D the details read "R1<br/>D" and
         * show on two lines; with none of them the details view is GONE.
         */
        fun bindPart(context: Context, holder: DetailsViewPool.DetailsHolder, viewPart: ConfigurationViewPart) {
            val title = if (viewPart.hasQuantity()) StringBuilder(viewPart.name()).append(viewPart.quantity(Usage.CART)) else StringBuilder(viewPart.name())
            holder.titleView.text = this@CartAdapter.withBulletPrefix(context, title.toString())
            val details = StringBuilder(200)
            if (viewPart.hasReference()) {
                details.append(viewPart.reference(Usage.CART))
            }
            if (viewPart.hasUnitDetails()) {
                if (details.isNotEmpty()) details.append("<br/>")
                details.append(viewPart.unitDetails(Usage.CART))
            }
            if (viewPart.hasDescription()) {
                if (details.isNotEmpty()) details.append("<br/>")
                details.append(viewPart.description(Usage.CART))
            }
            // apply returns the non-null view, so the run branch only executes when takeIf gave
            // null, meaning the details are empty.
            holder.detailsView.takeIf { details.isNotEmpty() }?.apply {
                visibility = View.VISIBLE
                text = HtmlCompat.fromHtml(details.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } ?: run {
                holder.detailsView.visibility = View.GONE
            }
        }
    }

    /**
     * Base [SelectableViewHolder] of the cart.
     */
    abstract inner class CartViewHolder(
        itemView: View,
        recyclerAdapter: ItemAdapter<*>
    ) : BaseViewHolder(itemView, recyclerAdapter)

    /**
     * [SelectableViewHolder] representing a [ConfigRecapItem].
     */
    inner class ConfigViewHolder(itemView: View, recyclerAdapter: ItemAdapter<*>) :
        CartViewHolder(itemView, recyclerAdapter) {
        /**
         * Every child view is looked up once per holder, so binds only set values.
         */
        val background: View = itemView.findViewById(R.id.item_cart_background) as View
        val bottomLine: View
        val bottomLineBig: View
        val configLeftLine: View
        val configRightLine: View
        val thumbnail: TalrerelImageView
        val referenceView: TextView
        val nameView: TextView
        val priceView: TextView
        val dateView: TextView
        val descriptionView: TextView
        val quantityField: EditText
        val quantityValidator: TalrerelImageView
        val visualizeButton: ImageView
        val variantLayout: View
        val variantSpinner: Spinner
        val shadeLayout: ViewGroup
        val accessoryLayout: ViewGroup

        init {
            bottomLine = itemView.findViewById(R.id.item_cart_bottom_line) as View
            bottomLineBig = itemView.findViewById(R.id.item_cart_bottom_line_big) as View
            configLeftLine = itemView.findViewById(R.id.item_cart_config_left_line) as View
            configRightLine = itemView.findViewById(R.id.item_cart_config_right_line) as View
            thumbnail = itemView.findViewById(R.id.item_cart_photo) as TalrerelImageView
            referenceView = itemView.findViewById(R.id.item_cart_details_main_reference) as TextView
            nameView = itemView.findViewById(R.id.item_cart_name) as TextView
            priceView = itemView.findViewById(R.id.item_cart_price) as TextView
            dateView = itemView.findViewById(R.id.item_cart_date) as TextView
            descriptionView = itemView.findViewById(R.id.item_cart_description) as TextView
            quantityField = itemView.findViewById(R.id.item_cart_quantity) as EditText
            quantityValidator = itemView.findViewById(R.id.item_cart_quantity_validator) as TalrerelImageView
            visualizeButton = itemView.findViewById(R.id.item_cart_button_visualize) as ImageView
            variantLayout = itemView.findViewById(R.id.item_cart_variant_layout) as View
            variantSpinner = itemView.findViewById(R.id.item_cart_furniture_variant_spinner) as Spinner
            shadeLayout = itemView.findViewById(R.id.item_cart_details_shade_layout) as ViewGroup
            accessoryLayout = itemView.findViewById(R.id.item_cart_details_accessory_layout) as ViewGroup

            // Field labels are static, so they are set once here rather than on each bind.
            itemView.findViewById<TextView>(R.id.item_cart_quantity_label).apply {
                text = itemView.resources.getString(R.string.quantity).toDisplayLabel()
            }
            itemView.findViewById<TextView>(R.id.item_cart_furniture_variant_label).apply {
                text = itemView.resources.getString(R.string.version).toDisplayLabel()
            }
            // Assigned to expandLayout, which this class inherits.
            expandLayout = itemView.findViewById(R.id.item_cart_expand_layout) as View
            // A focus-change handler built with 1 and 99 and a listener. When it reports an index,
            // the quantity is stored and every CartListener is told. When it reports a flag, the
            // validator icon is shown or hidden.
            with(quantityField) {
                onFocusChangeListener = ClampOnFocusLoss(
                    this,
                    1,
                    99,
                    object : SelectionListener {
                        override fun onIndexSelected(index: Int) {
                            // The position is read when the callback fires, not when the row was
                            // bound, so a row that moved since then reports where it is now. A
                            // null item means nothing is stored or sent.
                            val position = adapterPosition()
                            val item = itemAt(position) as CartItem?
                            if (item != null) {
                                val cartRecapItem = item.item as ConfigRecapItem
                                // Values below 1 are raised to 1; for example 0 is stored as 1.
                                cartRecapItem.view.setQuantity(index.coerceAtLeast(1))
                                for (listener in listeners) {
                                    listener.onItemChanged(cartRecapItem, position)
                                }
                            }
                        }

                        override fun onFlagChanged(state: Boolean) {
                            quantityValidator.visibility = if (state) View.VISIBLE else View.INVISIBLE
                        }
                    })
                // Input filter built with 99, plus the shared done-action handler on the
                // keyboard's editor action.
                filters = arrayOf<InputFilter>(MaxValueInputFilter(99))
                setOnEditorActionListener(DoneActionListener.INSTANCE)
            }

            // Buttons pass this holder and a fixed integer code to their click handlers; the
            // remove and visualize handlers also receive this adapter.
            quantityValidator.setOnClickListener(ClickHandler(this, 18))
            itemView.findViewById<ImageView>(R.id.item_cart_button_remove)
                .setOnClickListener(DispatchingClickListener(this, this@CartAdapter, 8))
            visualizeButton.setOnClickListener(DispatchClickListener(this, this@CartAdapter, 7))
        }

        /**
         * Flips the RecapItem's selected flag and returns the new value. This flag is what bind
         * reads to show or hide the selection, and what setItems carries over to new items.
         */
        override fun toggleSelected(position: Int): Boolean {
            val cartItem = itemAt(position) as CartItem
            val cartRecapItem = cartItem.item as RecapItem
            cartRecapItem.selected = !cartRecapItem.selected
            return cartRecapItem.selected
        }
    }

    /**
     * [SelectableViewHolder] representing a [ProjectRecapItem].
     */
    inner class ProjectViewHolder(itemView: View, recyclerAdapter: ItemAdapter<*>) : CartViewHolder(itemView, recyclerAdapter) {
        /**
         * Views of a project row, looked up once per holder.
         */
        val projectName: TextView
        val thumbnail: TalrerelImageView
        val totalView: TextView
        val dateView: TextView
        val countView: TextView

        init {
            projectName = itemView.findViewById(R.id.item_cart_project_name) as TextView
            thumbnail = itemView.findViewById(R.id.item_cart_photo) as TalrerelImageView
            totalView = itemView.findViewById(R.id.item_cart_project_total) as TextView
            dateView = itemView.findViewById(R.id.item_cart_date) as TextView
            countView = itemView.findViewById(R.id.item_cart_product_count) as TextView

            // The project row's remove and visualize buttons use the same dispatching listeners as
            // configuration rows, with their own codes.
            itemView.findViewById<ImageView>(R.id.item_cart_button_remove).apply {
                setOnClickListener(DispatchingClickListener(this@ProjectViewHolder, this@CartAdapter, 9))
            }
            itemView.findViewById<ImageView>(R.id.item_cart_button_visualize).apply {
                setOnClickListener(DispatchClickListener(this@ProjectViewHolder, this@CartAdapter, 8))
            }
        }
    }

    /**
     * Holder for separator rows; bind leaves it untouched.
     */
    inner class EmptyViewHolder(itemView: View, recyclerAdapter: ItemAdapter<*>) : CartViewHolder(itemView, recyclerAdapter)

    /**
     * Keeps detail-row views that were taken off configuration rows, grouped by type, so later
     * binds reuse them instead of inflating new ones.
     */
    class DetailsViewPool {
        /**
         * The holder sets itself as its view's tag, so recycleHolder can recover the holder and
         * its type from a bare child view.
         */
        class DetailsHolder(val type: DetailsType, val view: View) {
            val titleView: TextView
            val detailsView: TextView

            init {
                view.tag = this
                titleView = view.findViewById(R.id.item_cart_details_title)
                detailsView = view.findViewById(R.id.item_cart_details_details)
            }
        }

        enum class DetailsType {
            HEADER, SHADE, ACCESSORY
        }

        /**
         * Must be non-null whenever createHolder runs, since each inflate dereferences it with !!.
         */
        var context: Context? = null
        /**
         * Per-type lists of holders whose views are currently off-screen and have no parent.
         */
        val holdersByType = mutableMapOf<DetailsType, MutableList<DetailsHolder>>()

        /**
         * HEADER and SHADE inflate against the root for its layout params but are not attached,
         * because the caller adds them; ACCESSORY inflates with no parent.
         */
        fun createHolder(type: DetailsType, root: ViewGroup?): DetailsHolder {
            return when (type) {
                DetailsType.HEADER -> DetailsHolder(type, LayoutInflater.from(context!!).inflate(R.layout.item_cart_details_header, root, false))
                DetailsType.SHADE -> DetailsHolder(type, LayoutInflater.from(context!!).inflate(R.layout.item_cart_details_shade, root, false))
                else -> DetailsHolder(type, LayoutInflater.from(context!!).inflate(R.layout.item_cart_details_accessory, null))
            }
        }

        /**
         * Returns the first pooled holder of the type, or inflates a new one when the type has no
         * list (for example after detach cleared the map) or its list is empty. A newly inflated
         * holder is not placed in any list here.
         */
        fun obtainHolder(type: DetailsType, root: ViewGroup): DetailsHolder {
            return if (!holdersByType.containsKey(type)) createHolder(type, root)
            else holdersByType[type]!!.run {
                if (isEmpty()) createHolder(type, root) else removeAt(0)
            }
        }

        /**
         * Views with no tag are ignored, and a tag that is not a DetailsHolder ends in the caught
         * ClassCastException, so any child can be passed in. A missing list for the type is
         * created on demand with capacity 3.
         */
        fun recycleHolder(view: View) {
            if (view.tag == null) return

            try {
                val holder = view.tag as DetailsHolder
                val type = holder.type
                if (!holdersByType.containsKey(type)) holdersByType.put(type, ArrayList(3))
                holdersByType[type]!!.add(holder)
            } catch (e: ClassCastException) {
                // Not a details view: nothing to recycle.
            }
        }
    }

    /**
     * Box for a thumbnail-loading function; kept on CartItem so it is built once per item.
     */
    class PhotoBinder {
        /**
         * Called with the row's thumbnail on each bind; null when the configuration has no main
         * photo, in which case the placeholder is shown instead.
         */
        var binder: ((TalrerelImageView) -> Unit)? = null
    }

    // endregion
}
