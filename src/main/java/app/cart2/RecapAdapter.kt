/*
 * Shows the recap banner of a cart, one cell per configuration part or chooser. Each RecapItem
 * wraps a RecapContent. Only CART_ITEM content whose view item is an accessory, a shade or one of
 * three chooser types gets a layout; any other content or type throws IllegalArgumentException.
 * Binding sizes the cell to columnWidth, fills in name, title and photo for each type, and sets a
 * click listener built from the view item. Accessory Glide options are one shared constant, while
 * each constructor rebuilds the shade options into a companion field that all instances read.
 */
package app.cart2

import adapter.ItemAdapter
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.files.DirectoryNames
import app.recap.RecapContent
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.photo.PhotoStyle
import app.ui.ViewUtils2
import app.ui.glideOptions
import app.ui.listeners.SwitchClickListener
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryChooser
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewProductChooser
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import holder.SelectableViewHolder
import java.lang.ref.WeakReference

/**
 * Adapter displaying the recap banner items: accessories, shades and choosers
 */
class RecapAdapter(fragment: Fragment, val columnWidth: Int) : ChildListAdapter<RecapAdapter.RecapItem>() {

    init {
        fragmentReference = WeakReference(fragment)
        // Shade photos fit the centre, decode in RGB_565 and scale by the memory factor, with a
        // placeholder while loading and an error image on failure.
        var shadeOptions = glideOptions(PhotoStyle.FIT_CENTER).format(DecodeFormat.PREFER_RGB_565).sizeMultiplier(
                ViewUtils2.memoryFactor).placeholder(R.drawable.placeholder_no_photo).error(R.drawable.placeholder_photo_error)
        // A resource flag switches shade photos to a circular crop; when false they keep the plain
        // fit.
        if (fragment.resources.getBoolean(R.bool.display_circular_shade_photos)) {
            shadeOptions = shadeOptions.circleCrop() as RequestOptions
        }
        // Written to the companion, so the most recently constructed adapter decides the shade
        // options for every instance; reading it before any adapter exists throws.
        GLIDE_SHADE_OPTION = shadeOptions
    }


    /**
     * Exposes the root view so binding can resize it and attach the click listener.
     */
    open class RecapViewHolder(val view:View, adapter: ItemAdapter<*>) : BaseViewHolder(view, adapter)

    class EmptyViewHolder(view:View, adapter: ItemAdapter<*>) : RecapViewHolder(view, adapter)

    class PartViewHolder(view:View, adapter: ItemAdapter<*>) : RecapViewHolder(view, adapter) {
        val photo = view.findViewById<TalrerelImageView>(R.id.item_recap_banner_photo)
        val name = view.findViewById<TextView>(R.id.item_recap_banner_name)
        val title = view.findViewById<TextView>(R.id.item_recap_banner_title)
    }


    inner class RecapItem(content: RecapContent):AdapterItem<RecapContent, SelectableViewHolder>(content) {
        override fun getLayoutResInternal(): Int {
                val c = content()!! as RecapContent
                // All five supported view types share one layout, and binding tells them apart.
                when (c.contentType) {
                    RecapContent.ContentType.CART_ITEM -> {
                        val view: ConfigurationViewItem<*> = c.viewItem!!
                        return when (view.type) {
                            ConfigurationViewType.ACCESSORY_CHOOSER,
                            ConfigurationViewType.PRODUCT_CHOOSER,
                            ConfigurationViewType.SHADE_CATEGORY_CHOOSER,
                            ConfigurationViewType.ACCESSORY,
                            ConfigurationViewType.SHADE -> R.layout.item_recap_banner_part
                            else -> throw IllegalArgumentException("Unsupported recap adapter item : " + view.type)
                        }
                    }
                    else -> throw IllegalArgumentException("Unsupported recap adapter item : " + c.contentType)
                }
            }


        /**
         * Every non-empty item uses the part holder, matching the single layout chosen above.
         */
        override fun createViewHolderInternal(adapter: ItemAdapter<*>, v: View): SelectableViewHolder {
            return PartViewHolder(v, adapter)

        }

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, v: View): SelectableViewHolder {
            return EmptyViewHolder(v, adapter)

        }

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, viewHolder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val vh = viewHolder as RecapViewHolder
            val content = content()!! as RecapContent
            when (content.contentType) {
                RecapContent.ContentType.CART_ITEM -> {
                    // Fixes each cell to the adapter's column width, e.g. 200 px, whatever width
                    // the layout declares.
                    vh.view.layoutParams.width = columnWidth
                    val partVH = vh as PartViewHolder
                    val context = partVH.name.context
                    val viewItem: ConfigurationViewItem<*> = content.viewItem!!
                    // Holders are reused, so any mirror flip left by a previously bound part is
                    // cleared first; only parts set it again.
                    partVH.photo.rotationY = 0f
                    when (viewItem.type) {
                        ConfigurationViewType.ACCESSORY,
                        ConfigurationViewType.SHADE -> {
                            // Accessories and shades are both ConfigurationViewPart; the shade
                            // type takes the shade options, which may be circular, and every other
                            // part takes the accessory ones.
                            val part = viewItem as ConfigurationViewPart
                            partVH.name.text = part.name()
                            partVH.title.text = part.title()
                            partVH.title.visibility = View.VISIBLE
                            if (part.hasPhoto()) {
                                partVH.photo.set(glide(context)
                                        .load(DirectoryNames.pathOf(part.photo()!!.asDocument()))
                                        .apply(
                                                (if (part.type == ConfigurationViewType.SHADE)
                                                    GLIDE_SHADE_OPTION
                                                else
                                                    GLIDE_ACCESSORY_OPTION)))
                            } else {
                                // With no photo, the placeholder is set directly rather than
                                // through Glide.
                                partVH.photo.setImageResource(R.drawable.placeholder_no_photo)
                            }

                            // A 180 degree turn around the Y axis shows the photo mirrored left to
                            // right.
                            partVH.photo.rotationY = (if (part.isPhotoMirrorNeeded) 180f else 0f)

                        }
                        ConfigurationViewType.ACCESSORY_CHOOSER -> {
                            val chooser = viewItem as ConfigurationViewAccessoryChooser
                            // Choosers are named with the RECAP usage, unlike parts and the
                            // category chooser.
                            partVH.name.text = chooser.name(ConfigurationViewItem.Usage.RECAP)
                            partVH.title.text = chooser.title()
                            partVH.title.visibility = View.VISIBLE
                            if (chooser.hasPhoto()) {
                                partVH.photo.set(glide(context)
                                        .load(DirectoryNames.pathOf(chooser.photo()!!.asDocument()))
                                        .apply((GLIDE_ACCESSORY_OPTION)))
                            } else {
                                // An accessory chooser without a photo shows its own default icon,
                                // not the generic placeholder.
                                partVH.photo.setImageResource(R.drawable.icon_accessory_chooser_default)
                            }
                        }
                        ConfigurationViewType.PRODUCT_CHOOSER -> {
                            val chooser = viewItem as ConfigurationViewProductChooser
                            partVH.name.text = chooser.name(ConfigurationViewItem.Usage.RECAP)
                            partVH.title.text = chooser.title()
                            partVH.title.visibility = View.VISIBLE
                            if (chooser.hasPhoto()) {
                                // Product chooser photos go to Glide as they are, not converted to
                                // a directory path as the other types are.
                                partVH.photo.set(glide(context).load(chooser.photo()!!)
                                        .apply((GLIDE_ACCESSORY_OPTION)))
                            } else {
                                partVH.photo.setImageResource(R.drawable.placeholder_no_photo)
                            }
                        }
                        ConfigurationViewType.SHADE_CATEGORY_CHOOSER -> {
                            val chooser = viewItem as ConfigurationViewCategoryChooser
                            partVH.name.text = chooser.name()
                            partVH.title.text = chooser.title()
                            partVH.title.visibility = View.VISIBLE
                            if (chooser.hasPhoto()) {
                                partVH.photo.set(glide(context).load(DirectoryNames.pathOf(chooser.photo()!!.asDocument())).apply((GLIDE_ACCESSORY_OPTION)))
                            } else {
                                partVH.photo.setImageResource(R.drawable.placeholder_no_photo)
                            }
                        }
                        else -> throw IllegalArgumentException("Unsupported type " + viewItem.type)
                    }
                    // Set on every bind so a reused holder always acts on the item it now shows.
                    vh.view.setOnClickListener(SwitchClickListener(viewItem, 20))
                }
                else -> Unit
            }
        }

    }
    companion object {
        /**
         * Shared by accessories and all chooser types; these are the same settings as the shade
         * options but never cropped.
         */
        private val GLIDE_ACCESSORY_OPTION: RequestOptions = glideOptions(PhotoStyle.FIT_CENTER).format(DecodeFormat.PREFER_RGB_565).sizeMultiplier(
                ViewUtils2.memoryFactor).placeholder(R.drawable.placeholder_no_photo).error(R.drawable.placeholder_photo_error)

        private lateinit var GLIDE_SHADE_OPTION: RequestOptions
    }

}
