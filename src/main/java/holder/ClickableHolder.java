/*
 * Adds expand-on-click to selectable rows: clicking a collapsed ExpandableItem splices its sub
 * items into the adapter list right after it, and can expand those as well. Clicking an expanded
 * row, or long-clicking any enabled row, calls scrollIntoView instead. The superclass click
 * handling runs after this expansion logic on every click.
 */
package holder;

import android.view.View;

import androidx.annotation.CallSuper;

import java.util.List;

import adapter.ItemAdapter;
import adapter.Payload;
import items.AdapterItem;
import items.ExpandableItem;

public abstract class ClickableHolder extends SelectableViewHolder {
  public ClickableHolder(
    final View        view,
    final ItemAdapter adapter,
    final boolean     wrapsView
  ) {
    super(
      view, adapter, wrapsView
    );
  }

  public void
  scrollIntoView(final int position) {
    this.adapterHost.collapse(
      position, true
    );

    // Scroll back to the item when its view lies left of or above the parent
    if (
         this.itemView.getX() < 0
      || this.itemView.getY() < 0
    ) {
      this.adapterHost.recyclerView
        .scrollToPosition(position);
    }
  }

  @Override
  @CallSuper
  public void onClick(final View view) {
    if (this.adapterHost.isEnabled(this.position())) {
      final int position = this.position();

      if (this.adapterHost.isExpanded(position))
        this.scrollIntoView(position);

      else if (!this.adapterHost.isSelected(position)) {
        final ItemAdapter adapter    = this.adapterHost;
        final AdapterItem abstractItem = adapter.getItem(position);

        if (abstractItem instanceof ExpandableItem) {
          final ExpandableItem expandable = (ExpandableItem)abstractItem;

          if (!adapter.hasSubItems(expandable)) {
            // Nothing to show, only mark the item as collapsed
            expandable.setExpanded(
              false
            );

            expandable.isExpanded();
          }
          else {
            expandable.isExpanded();

            // Expands only while the item is still collapsed and either no parent is selected or
            // the item's level is at most adapter.selectedLevel.
            if (!expandable.isExpanded()        &&
                (
                   !adapter.parentSelected ||
                   expandable.getExpansionLevel() <= adapter.selectedLevel
                )
            )  {
              final List<AdapterItem> subitems = adapter.getSubItemList(expandable, true);
              // Sub items are inserted into items before the change and insert notifications, so
              // the RecyclerView reads data that matches them.
              adapter.items.addAll(position + 1, subitems);
              final int numSubitems = subitems.size();
              expandable.setExpanded(true);
              adapter.notifyItemChanged(position, Payload.EXPANDED);
              adapter.notifyItemRangeInserted(position + 1, numSubitems);

              // Optionally expand the newly inserted sub items as well
              if (adapter.recursiveExpand) {
                int offset = 0;

                // Each sub item is expanded at position + offset; offset grows by one per sub item
                // and by the number of items its expansion inserted.
                for (final AdapterItem possiblyExpandable : subitems) {
                  // Example: with position 5 and sub items A and B, A is expanded at 6; if that
                  // inserts 2 rows, offset is 3 after A, so B is expanded at 5 + 4 = 9.
                  offset++;

                  final int sizeBefore = adapter.items.size();
                  adapter.expand(position + offset, possiblyExpandable, false);
                  offset += adapter.items.size() - sizeBefore;
                }
              }

              // Scrollable footers are updated only when the headers update returns false.
              if (!adapter.updateScrollableItems(adapter.scrollableHeaders, expandable)) adapter.updateScrollableItems(adapter.scrollableFooters, expandable);
            }
          }
        }
      }
    }

    // Runs for disabled rows too; the superclass isEnabled check then ends the handling.
    super.onClick(view);
  }

  @CallSuper
  @Override public boolean
  onLongClick(final View view)
  {
    final int position = this.position();

    // Disabled rows skip collapsing but still reach the superclass, which returns false for them.
    if (this.adapterHost.isEnabled(position))
      this.scrollIntoView(position);

    return super.onLongClick(view);
  }
}
