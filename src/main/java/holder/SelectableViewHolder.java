/*
 * Forwards clicks and long clicks on a row's content view to the adapter's listeners, and mirrors
 * the adapter's selection into the view's activated state. Listeners are attached in the
 * constructor only if the adapter already has them. updateActivation runs after a click that the
 * listener reports as handled, and after any long click that a listener receives.
 */
package holder;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;

import adapter.ItemAdapter;
import items.AdapterItem;
import touch.DragHelper;

public abstract class SelectableViewHolder extends WrappedViewHolder
  implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
  public boolean           pressed = false;
  public boolean           moved   = false;
  public int               touchSlop = 0;
  public final ItemAdapter adapterHost;

  public SelectableViewHolder(
    final View           view,
    final ItemAdapter    adapter,
    final boolean        wrapped
  ) {
    super(view, adapter, wrapped);
    this.adapterHost = adapter;

    // Checked once at construction, so a listener set on the adapter later is not attached to
    // existing holders.
    if (adapter.itemClickListener != null) this.content().setOnClickListener(this);
    if (adapter.itemLongClickListener   != null) this.content().setOnLongClickListener(this);
  }

  public final boolean
  isDraggableItem() {
    final AdapterItem item = this.adapterHost.getItem(this.position());
    // A missing item counts as not draggable.
    return item != null && item.isDraggable();
  }

  @CallSuper
  public void
  updateActivation() {
    final int position = this.position();

    // Unselectable positions keep whatever activated state the view already has.
    if (!this.adapterHost.isSelectable(position)) return;

    boolean shouldActivate = this.adapterHost.isSelected(position);

    if (
      (this.content().isActivated() && !shouldActivate) ||
      (!this.content().isActivated() && shouldActivate)
    ) {
      this.content().setActivated(shouldActivate);

      // Only an actual change in activation reaches here, so the sticky header is refreshed once
      // per real toggle.
      if (this.adapterHost.getStickyPosition() == position && this.adapterHost.areHeadersSticky())
        this.adapterHost.stickyHeaderHelper.updateHeader();

      this.content().isActivated();
    }
  }

  @CallSuper @Override public void
  onClick(final View view) {
    final int position = this.position();

    if (!this.adapterHost.isEnabled(position))
      return;

    // Activation is refreshed only if the listener returns true for the click.
    if (this.adapterHost.itemClickListener != null && this.touchSlop == 0) {
      final int mode = this.adapterHost.mode;

      if (this.adapterHost.itemClickListener.onItemClick(view, position))
        this.updateActivation();
    }
  }

  @CallSuper @Override public boolean
  onLongClick(final View view)
  {
    final int position = this.position();

    if (!this.adapterHost.isEnabled(position))
      return false;

    if (this.adapterHost.itemLongClickListener != null) {
      final DragHelper dragHelper = this.adapterHost.dragHelper;
      final int mode = this.adapterHost.mode;

      this.adapterHost.itemLongClickListener.onItemLongClick(position);

      this.updateActivation();
      return true;
    }

    // Without a listener the row is only marked pressed, and returning false reports the long
    // click as not consumed.
    this.pressed = true;
    return false;
  }

  @Override public boolean
  onTouch(final View view, final MotionEvent event) {
    final int position = this.position();

    // Always returns false, so touch events are never consumed here.
    if (!this.adapterHost.isEnabled(position) || !this.isDraggableItem())
      return false;

    final int action = event.getActionMasked();
    final int mode = this.adapterHost.mode;

    if (action == MotionEvent.ACTION_DOWN) {
      DragHelper dragHelper = this.adapterHost.dragHelper;
    }

    return false;
  }
}
