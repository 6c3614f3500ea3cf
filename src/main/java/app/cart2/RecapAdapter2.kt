/*
 * Builds the rows of a recap list for one furniture configuration. Each RecapItem wraps a
 * RecapContent and uses its content type, plus the view item type for CART_ITEM rows, to pick a
 * layout. It looks up that layout's views into a RecapViewHolder once, then fills them on every
 * bind. CART_ITEM rows are furniture, accessory or shade lines and their section headers, while
 * EMPTY rows get their own layout and are never filled. Photos load through Glide with per-style
 * options built once in the companion object and styles fixed at construction. Datasheet taps go
 * straight to the RecapListener, and variant changes reach it through a RecapRefreshAction handed
 * to a SpinnerSelectionTask.
 */
package app.cart2

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import adapter.ItemAdapter
import app.configurator.AppContext
import app.documents.urlOf
import app.formatting.SurfaceFormatter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.listeners.RecapListener
import app.photo.PhotoStyle
import app.recap.RecapContent
import app.recycler.ChildListAdapter
import app.text.asLabel
import app.text.capitalized
import app.ui.PhotoStyles
import app.ui.ViewUtils2
import app.ui.getFlavorString
import app.visualization.SpinnerSelectionTask
import com.bumptech.glide.load.DecodeFormat
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.cart.SenderFormField
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem.Usage
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType.ACCESSORY
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType.ACCESSORY_HEADER
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType.FURNITURE
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType.SHADE
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType.SHADE_HEADER
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Furniture
import java.lang.ref.WeakReference

/**
 * The furniture and category are used only at construction, to resolve photo styles; the fragment
 * is kept only through the inherited contextRef.
 */
class RecapAdapter2(
    context: Fragment,
    val recapListener: RecapListener,
    furniture: Furniture,
    category: Category
) : ChildListAdapter<RecapAdapter2.RecapItem>() {

    init {
        // A WeakReference lets the fragment be collected even while this adapter is still
        // referenced.
        contextRef = WeakReference(context)
    }

    /**
     * Written with the row position each time a FURNITURE row is bound, so it holds the last bound
     * furniture position; it stays null until one is bound.
     */
    var selectedPosition: Int? = null

    /**
     * Furniture photos take a style resolved from both the catalog and the category, while
     * accessories and shades take theirs straight from the catalog. All three are read once here,
     * so a different catalog needs a new adapter.
     */
    private val furniturePhotoStyle = PhotoStyles.resolvePhotoStyle(
        furniture.catalog(),
        category
    )
    private val accessoriesPhotoStyle = furniture.catalog().accessoriesPhotoStyle()
    private val shadesPhotoStyle = furniture.catalog().shadesPhotoStyle()

    /**
     * Declared inner so binding can reach the adapter's photo styles, recapListener and
     * selectedPosition.
     */
    inner class RecapItem(content: RecapContent) : AdapterItem<RecapContent, RecapViewHolder>(content) {

        // An empty holder looks up no views, so every view field stays null.
        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): RecapViewHolder {
            return RecapViewHolder(itemView, adapter)
        }

        // Looks up only the views that the layout chosen by getLayoutResInternal holds for this
        // item type, and each bind branch reads only those fields. Bind dereferences most of them
        // with !!, so the layouts must contain these ids.
        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): RecapViewHolder {
            val viewHolder = RecapViewHolder(itemView, adapter)
            when (content().type) {

                RecapContent.ContentType.CART_ITEM -> {
                    // CART_ITEM content must carry a view item; the !! throws otherwise.
                    val item = content().viewItem!!
                    when (item.type) {
                        FURNITURE -> {
                            viewHolder.titleView = itemView.findViewById(R.id.item_recap_title)
                            viewHolder.detailsView = itemView.findViewById(R.id.item_recap_details)
                            viewHolder.extraInformationView = itemView.findViewById(R.id.item_recap_extra_information)
                            viewHolder.descriptionView = itemView.findViewById(R.id.item_recap_description)
                            viewHolder.priceView = itemView.findViewById(R.id.item_recap_price)
                            viewHolder.photo = itemView.findViewById(R.id.item_recap_photo)
                            viewHolder.variantLayout = itemView.findViewById(R.id.item_recap_furniture_variant_layout)
                            viewHolder.variantSpinner = itemView.findViewById(R.id.item_recap_furniture_variant_spinner)
                            // The label is optional in the layout and does not depend on the item,
                            // so it is set once here rather than on every bind.
                            val variantLabel: TextView? = itemView.findViewById(R.id.item_recap_furniture_variant_label)
                            if (variantLabel != null) {
                                variantLabel.text = itemView.context.getFlavorString(R.string.version).capitalized
                            }
                            viewHolder.iconView = itemView.findViewById(R.id.item_recap_icon)
                        }
                        ACCESSORY_HEADER -> {
                            viewHolder.priceView = itemView.findViewById(R.id.item_recap_price)
                        }
                        ACCESSORY -> {
                            viewHolder.descriptionView = itemView.findViewById(R.id.item_recap_description)
                            viewHolder.photo = itemView.findViewById(R.id.item_recap_photo)
                            viewHolder.quantityView = itemView.findViewById(R.id.item_recap_quantity)
                            viewHolder.titleView = itemView.findViewById(R.id.item_recap_title)
                            viewHolder.priceView = itemView.findViewById(R.id.item_recap_price)
                            viewHolder.detailsView = itemView.findViewById(R.id.item_recap_details)
                        }
                        SHADE_HEADER -> {
                            viewHolder.priceView = itemView.findViewById(R.id.item_recap_price)
                        }
                        SHADE -> {
                            viewHolder.descriptionView = itemView.findViewById(R.id.item_recap_description)
                            viewHolder.photo = itemView.findViewById(R.id.item_recap_photo)
                            viewHolder.quantityView = itemView.findViewById(R.id.item_recap_quantity)
                            viewHolder.titleView = itemView.findViewById(R.id.item_recap_title)
                            viewHolder.priceView = itemView.findViewById(R.id.item_recap_price)
                            viewHolder.detailsView = itemView.findViewById(R.id.item_recap_details)
                        }
                        // The other view types look up no view.
                        else -> Unit
                    }
                }
                // EMPTY rows show their layout unchanged and need no lookups.
                RecapContent.ContentType.EMPTY -> {

                }
                else -> throw IllegalStateException("RecapAdapter : unknow item type.")
            }

            return viewHolder
        }

        // Fills only CART_ITEM rows. Each branch sets both the text and the visibility of the
        // optional views, so a recycled holder shows nothing from the row it showed before.
        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: RecapViewHolder, position: Int, payloads: List<Any>) {
            if (content().type == RecapContent.ContentType.CART_ITEM) {

                val context = holder.contentView.context

                val viewItem = content().viewItem!!
                when (viewItem.type) {
                    FURNITURE -> {

                        selectedPosition = position

                        // The cast holds because the FURNITURE type is only given to
                        // ConfigurationViewFurniture items; a mismatch throws ClassCastException.
                        val furniture = viewItem as ConfigurationViewFurniture
                        // title
                        holder.titleView!!.text = furniture.name()
                        // details
                        holder.detailsView?.let { detailsTextView ->
                            if (furniture.hasReference()) {
                                detailsTextView.text = furniture.reference(Usage.RECAP)
                                detailsTextView.visibility = View.VISIBLE
                            } else {
                                detailsTextView.visibility = View.GONE
                            }
                        }

                        // extra information (room surface, etc.)
                        holder.extraInformationView?.let { extraInformationTextView ->
                            val surface = recapListener.senderFormResult()?.let {
                                // Null if there is no sender form result, no numeric room surface,
                                // or no surface text from the formatter; in each case the view is
                                // hidden below. The app formatter must be a SurfaceFormatter, or
                                // the cast throws.
                                it.numericValueOf(SenderFormField.ROOM_SURFACE)
                            }?.let { roomSurface ->
                                (AppContext.formatter() as SurfaceFormatter).surfaceFor(
                                    furniture.configuration,
                                    roomSurface
                                )?.let { roomSurfaceText ->
                                    String.format(
                                        Model.instance().text(Strings.ROOM_SURFACE_INFORMATION),
                                        SurfaceFormatter.surfaceValue(roomSurface),
                                        roomSurfaceText
                                    )
                                }
                            }

                            // Assigning even a null value clears text left by an earlier row.
                            extraInformationTextView.text = surface
                            extraInformationTextView.visibility =
                                if (surface != null && surface.isNotBlank()) View.VISIBLE else View.GONE
                        }
                        // description
                        if (furniture.hasDescription()) {
                            holder.descriptionView!!.visibility = View.VISIBLE
                            holder.descriptionView!!.text = furniture.description(Usage.RECAP)
                        } else {
                            holder.descriptionView!!.visibility = View.GONE
                        }
                        // price
                        val priceText = context.getFlavorString(R.string.product).let { flavor ->
                            furniture.price()?.let { price ->
                                flavor.asLabel + " $price"
                            } ?: flavor
                        }
                        holder.priceView!!.text = priceText
                        // photo
                        if (furniture.hasPhoto()) {
                            // Options come from the shared per-style table, and
                            // PhotoStyles.prepareRequest adapts the request to the target view
                            // before it is set.
                            val request = glide(holder.photo!!.context)
                                .load(furniture.photo()!!)
                                .apply(photoOptions[furniturePhotoStyle]!!)
                            holder.photo!!.set(PhotoStyles.prepareRequest(request, holder.photo!!, furniturePhotoStyle))
                        } else {
                            holder.photo!!.setImageResource(R.drawable.placeholder_no_photo)
                        }

                        // variant
                        val layout = holder.variantLayout!!
                        val variantSpinner = holder.variantSpinner!!
                        // Passed to the spinner task so that a variant choice ends in
                        // recapListener.onVariantSelected().
                        val callback = RecapRefreshAction(this@RecapAdapter2)
                        if (furniture.hasVariants()) {
                            layout.visibility = View.VISIBLE
                            // The recycled spinner may still carry a listener from an earlier
                            // bind, so it is cleared before the adapter and selection change.
                            variantSpinner.onItemSelectedListener = null
                            val variants = furniture.availableVariants().variants
                            val selectedVariant = furniture.availableVariants().selected
                            val adapter = ArrayAdapter(
                                variantSpinner.context,
                                R.layout.util_spinner_tiny,
                                variants
                            )
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            variantSpinner.adapter = adapter
                            // With no selected variant, index 0 is shown. Passing false skips the
                            // selection animation.
                            variantSpinner.setSelection(if (selectedVariant == null) 0 else variants.indexOf(selectedVariant), false)
                            // Posting runs the SpinnerSelectionTask later on the spinner's message
                            // queue, after this bind has returned.
                            variantSpinner.post(
                                SpinnerSelectionTask(
                                    variantSpinner,
                                    variants,
                                    furniture,
                                    callback,
                                    1
                                )
                            )
                        } else {
                            layout.visibility = View.GONE
                        }

                        // datasheet
                        if (furniture.hasDatasheet()) {
                            val imageView = holder.iconView!!
                            // A tap asks the listener to show this furniture's datasheet.
                            imageView.setOnClickListener { recapListener.onFurnitureDatasheetRequiredFromRecap(furniture) }
                            imageView.visibility = View.VISIBLE
                        } else {
                            holder.iconView!!.visibility = View.GONE
                        }
                    }
                    ACCESSORY_HEADER -> {
                        val header = viewItem as ConfigurationViewAccessoryHeader
                        val accessoriesTitle = header.title(Usage.RECAP)
                        // Same label rule as the furniture price: asLabel title, a space, then the
                        // total; with no total, only the title.
                        val priceText = header.totalPrice()?.let { totalPrice ->
                            accessoriesTitle.asLabel + " $totalPrice"
                        } ?: accessoriesTitle
                        holder.priceView!!.text = priceText
                    }
                    SHADE_HEADER -> {
                        val header = viewItem as ConfigurationViewShadeHeader
                        val shadesTitle = header.title(Usage.RECAP)
                        // Unlike the accessory header, the shade total is asked for with a Usage.
                        val priceText = header.totalPrice(Usage.RECAP)?.let { totalPrice ->
                            shadesTitle.asLabel + " $totalPrice"
                        } ?: shadesTitle
                        holder.priceView!!.text = priceText
                    }
                    ACCESSORY,
                    SHADE -> {
                        // Both accessories and shades are shown as ConfigurationViewPart.
                        val part = viewItem as ConfigurationViewPart

                        // title
                        holder.titleView!!.text = part.name()

                        // information
                        val information = StringBuilder(50).apply {
                            if (part.hasReference()) {
                                append(part.reference(Usage.RECAP))
                            }
                            if (part.hasUnitDetails()) {
                                if (isNotEmpty()) {
                                    append("\n")
                                }
                                append(part.unitDetails(Usage.RECAP))
                            }
                        }.toString()
                        holder.detailsView!!.let { detailsTextView ->
                            detailsTextView.text = information
                            if (information.isNotEmpty()) {
                                detailsTextView.visibility = View.VISIBLE
                            } else {
                                detailsTextView.visibility = View.GONE
                            }
                        }

                        // quantity
                        holder.quantityView!!.text = part.quantity(Usage.RECAP)

                        // description
                        if (part.hasDescription()) {
                            holder.descriptionView!!.text = part.description(Usage.RECAP)
                            holder.descriptionView!!.visibility = View.VISIBLE
                        } else {
                            holder.descriptionView!!.visibility = View.GONE
                            // Text is cleared as well as hidden, so the recycled view keeps no old
                            // description.
                            holder.descriptionView!!.text = null
                        }

                        // price
                        holder.priceView!!.let { priceTextView ->
                            if (part.displayPartPrice()) {
                                priceTextView.visibility = View.VISIBLE
                                priceTextView.text = part.price(Usage.RECAP)
                            } else {
                                // Cleared before hiding, so a recycled row never shows a stale
                                // price.
                                priceTextView.text = null
                                priceTextView.visibility = View.GONE
                            }
                        }

                        // photo
                        holder.photo!!.let { photoView ->
                            if (part.hasPhoto()) {
                                // Accessories use the accessory style and shades the shade style.
                                // The header cases only complete the mapping, since this branch
                                // handles parts alone.
                                val style = when (part.type) {
                                    ACCESSORY,
                                    ACCESSORY_HEADER -> accessoriesPhotoStyle
                                    SHADE,
                                    SHADE_HEADER -> shadesPhotoStyle
                                    else -> throw IllegalArgumentException("Could not retrieve photo style for : ${part.type}")
                                }

                                // Part photos load from the URL of the photo's document, while
                                // furniture photos are passed to Glide as returned by photo().
                                val request = glide(context).load(part.photo()!!.asDocument().urlOf)
                                    .apply(photoOptions[style]!!)
                                photoView.set(PhotoStyles.prepareRequest(request, photoView, style))
                            } else {
                                photoView.setImageResource(R.drawable.placeholder_no_photo)
                            }

                            (if (part.isPhotoMirrorNeeded) 180f else 0f).let { yRotation ->
                                photoView.rotationY = yRotation
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }

        // Furniture has its own layout, both headers share one, and accessories and shades share
        // the part layout. EMPTY has its own layout, and any other type throws. These choices must
        // match the lookups in createViewHolderInternal.
        override fun getLayoutResInternal(): Int {
            return when (content().type) {
                RecapContent.ContentType.CART_ITEM -> {
                    val item = content().viewItem!!
                    when (item.type) {
                        FURNITURE -> R.layout.item_recap_furniture
                        ACCESSORY_HEADER,
                        SHADE_HEADER -> R.layout.item_recap_header
                        SHADE,
                        ACCESSORY -> R.layout.item_recap_part
                        else -> throw IllegalArgumentException("Unsupported recap adapter item : ${item.type}")
                    }
                }
                RecapContent.ContentType.EMPTY -> R.layout.item_recap_empty
                else -> throw IllegalArgumentException("Unsupported recap adapter item : ${content().type}")
            }
        }
    }

    /**
     * Each field stays null until createViewHolderInternal fills the ones the chosen layout
     * provides.
     */
    class RecapViewHolder(view: View, adapter: ItemAdapter<*>) : BaseViewHolder(view, adapter) {
        var photo: TalrerelImageView? = null
        var titleView: TextView? = null
        var detailsView: TextView? = null
        var extraInformationView: TextView? = null
        var descriptionView: TextView? = null
        var quantityView: TextView? = null
        var priceView: TextView? = null
        var variantSpinner: Spinner? = null
        var variantLayout: View? = null
        var iconView: View? = null
    }

    /**
     * photoOptions holds one entry for every PhotoStyle value, built once for the class, so the !!
     * lookups in bind cannot miss. Each option set decodes in RGB_565 and scales the decoded size
     * by ViewUtils2.memoryFactor. It shows the no-photo placeholder while loading and the error
     * drawable on failure.
     */
    companion object {
        /**
         * Static accessor so Java code can reach the adapter's listener.
         */
        @JvmStatic
        fun getRecapListener(adapter: RecapAdapter2): RecapListener = adapter.recapListener

        // Glide request options for each photo style
        private val photoOptions = PhotoStyle.values().associate { photoStyle ->
            photoStyle to PhotoStyles.glideOptions(photoStyle)
                .format(DecodeFormat.PREFER_RGB_565)
                .sizeMultiplier(ViewUtils2.memoryFactor)
                .placeholder(R.drawable.placeholder_no_photo)
                .error(R.drawable.placeholder_photo_error)
        }
    }
}
