package app.recycler

import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.recycler.items.CategoryItem
import java.util.ConcurrentModificationException

class RecyclerActionModeCallback<I : CategoryItem<*, *>> : ActionMode.Callback {
    val adapter: ChildListAdapter<I>
    val selectionMode: SelectionMode
    var state: ActionModeState
    var listener: ActionModeListener?
    var actionMode: ActionMode?

    constructor(adapter: ChildListAdapter<I>, mode: SelectionMode) : this(adapter, null, mode)

    constructor(adapter: ChildListAdapter<I>, listener: ActionModeListener?, mMode: SelectionMode) {
        this.adapter = adapter
        this.listener = listener
        selectionMode = mMode
        state = ActionModeState.CLOSED
        actionMode = null
    }

    /**
     * Returns true when a selection existed. On a ConcurrentModificationException the clear is
     * retried once, and a second failure still returns true.
     */
    fun clearSelection(useBackup: Boolean = false): Boolean {
        return if (adapter.selectedCount() > 0) {
            try {
                adapter.clearAll()
                true
            } catch (e: ConcurrentModificationException) {
                if (!useBackup) clearSelection(true)
                else true
            }
        } else false
    }

    /**
     * Makes the adapter selection match the given items. Items not found in the adapter are
     * ignored. Returns true when any position was toggled.
     */
    fun updateSelection(selection: List<I>): Boolean {
        val toUpdate = ArrayList<Int>()
        val adapterSelection: List<Int> = adapter.selectedPositions()
        val positionsSelection = ArrayList<Int>()
        for (item in selection) {
            val pos = adapter.indexOf(item)
            if (pos >= 0) {
                positionsSelection.add(pos)
            }
        }
        // This holds positions that are selected now but absent from the new selection. Each of
        // them gets deselected.
        val toAdd: ArrayList<Int> = ArrayList<Int>()
        toAdd.addAll(adapterSelection)
        toAdd.removeAll(positionsSelection)
        for (position in toAdd) {
            if (adapter.isSelected(position)) {
                adapter.toggle(position)
                toUpdate.add(position)
            }
        }
        for (position in positionsSelection) {
            if (!adapter.isSelected(position)) {
                adapter.toggle(position)
                toUpdate.add(position)
            }
        }
        // Rows are notified only after every toggle is done, so each changed row is redrawn once.
        for (position in toUpdate) {
            adapter.notifyItemChanged(position)
        }
        return !toUpdate.isEmpty()
    }

    fun handleItemClick(item: I?): Boolean =
        // method is called to notify the ui view
        // that an item of the collection has been clicked on
        when (selectionMode) {
            SelectionMode.NONE ->
                // simple listview mode : click on an item serves no purpose.
                false
            SelectionMode.SINGLE_SELECTION -> {
                setItemSelected(item, true)
                false
            }
            SelectionMode.MULTIPLE_SELECTION ->
                // a click toggles the selection of the item
                selectPosition(adapter.indexOf(item)).let { false }
            SelectionMode.MULTIPLE_SELECTION_ACTION_MODE -> if (state == ActionModeState.OPENED) {
                // ActionMode is open
                selectPosition(adapter.indexOf(item))
                if (adapter.selectedCount() > 0) {
                    updateTitle()
                } else {
                    // If no item is selected we destroy ActionMode
                    actionMode?.finish()
                }
                // The click counts as consumed only while ActionMode is open. Otherwise it falls
                // through as false.
                true
            } else false
            else -> throw IllegalArgumentException("Unsupported action mode : $selectionMode")
        }

    fun selectItem(item: I?, select: Boolean) {
        // method exposed to the client will be called programmatically
        // to notify selection of the item has changed.
        when (selectionMode) {
            SelectionMode.NONE ->                 // simple listview mode : select action on an item serves no purpose.
                Log.e("RecyclerActionMode", "Cannot select item : no action mode selected.")
            SelectionMode.SINGLE_SELECTION, SelectionMode.MULTIPLE_SELECTION ->                 // programmatic selection is possible in single and multiple selection mode
                setItemSelected(item, select)
            SelectionMode.MULTIPLE_SELECTION_ACTION_MODE ->
                // programmatic selection only works while ActionMode is open
                when (state) {
                    ActionModeState.CLOSED ->
                        Log.e("RecyclerActionMode", "Cannot select item : MultipleSelection not opened.")
                    ActionModeState.OPENED -> {
                        setItemSelected(item, select)
                        if (adapter.selectedCount() > 0) {
                            updateTitle()
                        } else {
                            // If no item is selected we destroy ActionMode
                            actionMode?.finish()
                        }
                    }
                }
            else ->
                throw IllegalArgumentException("Unsupported action mode : $selectionMode")
        }
    }

    fun setItemSelected(item: I?, selected: Boolean) {
        // the item is toggled only if its selection state
        // differs from the requested one
        val position: Int = adapter.indexOf(item)
        if (adapter.isSelected(position) != selected) {
            selectPosition(position)
            adapter.notifyItemChanged(position)
        }
    }

    fun selectPosition(selectPosition: Int) {
        // If the selectionMode is not MULTIPLE_SELECTION_ACTION_MODE
        // we need to make sure that we update correctly the adapter's selection mode

        val selectionPositions = adapter.selectedPositions()
        // The adapter's selection mode is switched here only outside action mode. In action mode,
        // onDestroyActionMode resets it to NONE.
        if (selectionMode != SelectionMode.MULTIPLE_SELECTION_ACTION_MODE) {
            if (selectionPositions.isEmpty()) {
                when (selectionMode) {
                    SelectionMode.MULTIPLE_SELECTION_ACTION_MODE, SelectionMode.MULTIPLE_SELECTION -> adapter.setSelectionMode(SelectionMode.MULTIPLE_SELECTION.ordinal)
                    SelectionMode.SINGLE_SELECTION -> adapter.setSelectionMode(SelectionMode.SINGLE_SELECTION.ordinal)
                    SelectionMode.NONE -> throw IllegalArgumentException("Cannot start selection : no action mode selected")
                    else -> throw IllegalArgumentException("Unsupported action mode : $selectionMode")
                }
            } else if (selectionPositions.size == 1 && selectionPositions.contains(selectPosition)) {
                // if we remove the last element from the selection
                // then the adapter returns to no selection mode
                adapter.setSelectionMode(SelectionMode.NONE.ordinal)
            }
        }
        // The mode is switched before toggling, so the first selected position is toggled under
        // the new mode.
        adapter.toggle(selectPosition)
    }

    fun resetSelection() {
        // called when selection will have to be reset/cancelled
        when (selectionMode) {
            // Action mode is reset only while it is open. finish() then triggers
            // onDestroyActionMode, which clears again and sets the state to CLOSED.
            SelectionMode.MULTIPLE_SELECTION_ACTION_MODE -> if (state == ActionModeState.OPENED) {
                clearSelection()
                actionMode?.finish()
            }
            SelectionMode.MULTIPLE_SELECTION, SelectionMode.SINGLE_SELECTION, SelectionMode.NONE -> clearSelection()
            else -> throw IllegalArgumentException("Unsupported action mode : $selectionMode")
        }
    }

    fun updateTitle() {
        // The title shows the selected count, e.g. "3" when three items are selected.
        actionMode?.setTitle(adapter.selectedCount().toString())
    }

    /**
     * Without a listener, menu clicks are reported as unhandled.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = listener?.onMenuItemClicked(item.itemId) ?: false

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Only an explicit false from the listener cancels creation. With no listener, or a true
        // result, the mode opens.
        if (listener?.onCreateActionMode(mode, menu) == false) {
            clearSelection()
            return false
        }
        actionMode = mode
        state = ActionModeState.OPENED
        updateTitle()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // The listener is told first, while the selection is still present. The selection and the
        // adapter mode are reset afterwards.
        listener?.onSelectionEnded()
        clearSelection()
        adapter.setSelectionMode(SelectionMode.NONE.ordinal)
        state = ActionModeState.CLOSED
        actionMode = null
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean =
        // nothing to do here
        false

    /**
     * Ordinals are passed to adapter.setSelectionMode, so reordering these constants changes the
     * values the adapter receives.
     */
    enum class SelectionMode {
        NONE,
        SINGLE_SELECTION,
        MULTIPLE_SELECTION,
        MULTIPLE_SELECTION_ACTION_MODE
    }

    enum class ActionModeState {
        CLOSED,
        OPENED
    }

    interface ActionModeListener {
        fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean

        // returns true if the click on the menu item has been handled
        fun onMenuItemClicked(id: Int): Boolean
        fun onSelectionEnded()
    }
}
