/*
 * Removes the point at index and keeps the removed point in the base point, so revert can put the
 * same point back at the same index.
 */
package app.sketch.tools;

import pa.Polyline;

public class SelectTool extends Tool {
  public final int index;

  @Override
  public boolean apply(Polyline t) {
    // Replaces the zero placeholder set in the constructor with the point that removePoint
    // returns.
    this.point = t.removePoint(this.index);
    return true;
  }

  @Override
  public void revert(Polyline t) {
    t.insertPoint(this.point, this.index);
  }

  public SelectTool(int index) {
    super(0.0F, 0.0F);
    this.index = index;
  }
}
