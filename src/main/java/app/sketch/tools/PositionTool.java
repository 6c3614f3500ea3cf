/*
 * Moves the point at index to x, y. The base point keeps the constructor's coordinates while x and
 * y stay mutable. If x and y change later, revert returns the point to where the tool was built.
 */
package app.sketch.tools;

import pa.Polyline;

public class PositionTool extends Tool {
  public int x;
  public int y;
  public final int index;

  @Override
  public boolean apply(Polyline t) {
    t.movePoint(this.index, this.x, this.y);
    return true;
  }

  @Override
  public void revert(Polyline t) {
    t.movePoint(this.index, (int) this.point.x, (int) this.point.y);
  }

  public PositionTool(int index, int x, int y) {
    super(x, y);
    this.index = index;
    this.x = x;
    this.y = y;
  }
}
