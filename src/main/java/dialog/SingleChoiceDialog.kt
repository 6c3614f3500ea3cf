package dialog

import androidx.appcompat.app.AlertDialog
import app.callbacks2.StringCallback

/**
 * Asks to choose one item of a list (SORT_ITEMS_KEY, SELECTED_ITEM_KEY checked first); the
 * positive button hands the chosen item to the callback.
 */
class SingleChoiceDialog : BaseDialog() {

    /** Told of the chosen item; not kept in the arguments, so set again after a restore. */
    var callback: StringCallback? = null

    /** The item checked, set by the clicks. */
    @JvmField
    var selectedItem: String? = null

    override fun buildDialog(builder: AlertDialog.Builder) {
        val args = requireArguments()
        @Suppress("UNCHECKED_CAST")
        val items = args.getSerializable(ItemsKey) as ArrayList<String>
        val selected = args.getInt(SelectedItemKey, -1)
        if (selectedItem == null && selected in items.indices) {
            selectedItem = items[selected]
        }
        builder.setSingleChoiceItems(items.toTypedArray(), items.indexOf(selectedItem), SingleChoiceClickListener(this, items))
    }

    override fun submitInputs(): Boolean {
        callback?.onMessage(selectedItem)
        return true
    }

    override fun onDestroyDialog() {
        callback = null
        super.onDestroyDialog()
    }

    companion object {
        const val ItemsKey = "SORT_ITEMS_KEY"
        const val SelectedItemKey = "SELECTED_ITEM_KEY"
    }
}
