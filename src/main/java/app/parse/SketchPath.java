/*
 * Turns path gesture callbacks into a list of points in strokes, with cursor tracking the last
 * point added. onPointerDown adds the given point as is, while onPointerUp first combines it with
 * cursor through add. onEnter files the current list into history, and onExit starts a new list
 * with the cursor back at the origin.
 */
package app.parse;

import com.badlogic.gdx.utils.Array;
import geom.FrameData;

public class SketchPath extends PathEvents {
  public            Array<FrameData>           strokes;
  public final      Array<Array<FrameData>> history = new Array<>(16);
  public final      FrameData                     cursor  = new FrameData();

  @Override public void
  onEnter() {
    this.history.add(this.strokes);
  }

  @Override public void
  onExit() {
    this.strokes = new Array<>(16);
    this.cursor.set(0.0f, 0.0f);
  }

  @Override public void onDragStart  (final float x, final float y) {
    this.onPointerDown(x, y);
  }

  @Override public void onZoomStart        (final float x) {
    // Zoom start moves only x and keeps the cursor's current y; rotate start below does the
    // reverse for y.
    this.onPointerDown(x, this.cursor.y);
  }
  @Override public void onZoomChange      (final float x) {
    this.onPointerUp  (x, 0);
  }
  @Override public void onPanChange      (final float x, final float y) {
    this.onPointerUp  (x, y);
  }
  @Override public void onRotateStart      (final float y) {
    this.onPointerDown(this.cursor.x, y);
  }
  @Override public void onRotateChange    (final float y) {
    this.onPointerUp  (0, y);
  }

  @Override public void
  onReset() {
    // Repeats the first point of the stroke as a new point; throws IndexOutOfBoundsException when
    // strokes is empty.
    final FrameData cursor = this.strokes.get(0).copy();
    this.strokes.add(cursor);
    this.cursor.setFrom(cursor);
  }

  @Override public void
  onPointerDown(final float x, final float y) {
    final FrameData cursor = new FrameData(x, y);
    this.strokes.add(cursor);
    this.cursor.setFrom(cursor);
  }

  @Override public void
  onPointerUp(final float x, final float y) {
    final FrameData cursor = new FrameData(x, y);
    cursor.add (this.cursor);
    this.strokes.add(cursor);
    this.cursor.setFrom(cursor);
  }
}
