/*
 * Moves the point at index to the tool's coordinates, cast to int, and returns false. It keeps the
 * base revert, which does nothing.
 */
package app.sketch.tools;

import pa.Polyline;

public class PinTool extends Tool {
  public final int index;

  @Override
  public boolean apply(Polyline t) {
    t.movePoint(this.index, (int) this.point.x, (int) this.point.y);
    return false;
  }

  public PinTool(int index, int x, int y) {
    super(x, y);
    this.index = index;
  }
}
