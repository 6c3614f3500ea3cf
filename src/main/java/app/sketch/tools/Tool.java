/*
 * Base for polyline edits: apply changes the polyline and returns a boolean, and revert undoes the
 * change (by default it does nothing). Each tool carries one point built from the constructor's
 * coordinates.
 */
package app.sketch.tools;

import geom.FrameData;

import pa.Polyline;

public abstract class Tool {
  public FrameData point;

  public Tool() {
    this(0.0F, 0.0F);
  }

  public Tool(float x, float y) {
    this.point = new FrameData(Float.valueOf(x), Float.valueOf(y));
  }

  public abstract boolean apply(Polyline polyline);

  public void revert(Polyline t) {
  }
}
