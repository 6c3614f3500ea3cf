/*
 * Optionally wraps a row view in a FrameLayout and gives callers one place to reach that inner
 * view. position() falls back to the position field when the adapter reports NO_POSITION.
 */
package holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ItemAdapter;

public abstract class WrappedViewHolder extends RecyclerView.ViewHolder {
  public View content;
  public int position = -1;

  public WrappedViewHolder(
    final View view, final ItemAdapter adapter, final boolean wrapsView
  ) {
    super(wrapsView ? new FrameLayout(view.getContext()) : view);

    if (wrapsView) {
      // The layout params go through the layout manager so the wrapper gets params of a type the
      // RecyclerView accepts.
      this.itemView.setLayoutParams(
        adapter.recyclerView.getLayoutManager().generateLayoutParams(
          view.getLayoutParams()
        )
      );

      (
        (FrameLayout)this.itemView
      )
        .addView(view);

      final float elevation = ViewCompat.getElevation(view);

      // Background and elevation are copied to the wrapper only for raised views, so the shadow is
      // drawn by the outer view.
      if (elevation > 0) {
        ViewCompat.setBackground(this.itemView, view.getBackground());
        ViewCompat.setElevation (this.itemView, elevation);
      }

      this.content = view;
    }
  }

  public final View
  content() {
    // content is set only when the view is wrapped, so unwrapped holders return itemView.
    return this.content != null ? this.content : this.itemView;
  }

  public final int
  position() {
    final int position = this.getAdapterPosition();
    return position != RecyclerView.NO_POSITION ? position : this.position;
  }
}
