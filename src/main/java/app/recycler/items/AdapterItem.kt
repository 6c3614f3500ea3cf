package app.recycler.items

import adapter.ItemAdapter
import android.view.View
import com.talrerel.quadenix.android.casabianca.R
import holder.SelectableViewHolder

/**
 * Base of the items the app's adapters define: an OTHER row is made and bound by the *Internal
 * methods; a header or footer spacer gets an empty holder (createEmptyViewHolderInternal), whose
 * only binding is its height.
 */
abstract class AdapterItem<T, VH : SelectableViewHolder> : CategoryItem<T, VH> {

    constructor(item: T) : super(item)

    constructor(isHeader: Boolean, height: Int, selectable: Boolean = false) : super(isHeader, height, selectable)

    abstract fun getLayoutResInternal(): Int

    abstract fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): VH

    abstract fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): VH

    abstract fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: VH, position: Int, payloads: List<Any>)

    override fun getLayoutRes(): Int = when (type) {
        Type.OTHER -> getLayoutResInternal()
        Type.HEADER -> R.layout.utils_list_header
        Type.FOOTER -> R.layout.utils_list_footer
    }

    override fun createViewHolder(view: View, adapter: ItemAdapter<*>): VH =
        if (type == Type.OTHER) createViewHolderInternal(adapter, view) else createEmptyViewHolderInternal(adapter, view)

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
        if (type == Type.OTHER) {
            bindViewHolderInternal(adapter, holder as VH, position, payloads)
        } else if (spacerHeight > 0) {
            holder.itemView.layoutParams?.let {
                it.height = spacerHeight
                holder.itemView.layoutParams = it
            }
        }
    }
}
