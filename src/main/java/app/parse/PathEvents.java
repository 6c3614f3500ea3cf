package app.parse;

/**
 * Receives the steps of a path as they are read: its start and end, absolute and relative points,
 * single-axis moves and the return to its first point.
 */
public abstract class PathEvents {
  public abstract void onEnter();

  public abstract void onExit();

  public abstract void onDragStart(float x, float y);

  public abstract void onZoomStart(float x);

  public abstract void onZoomChange(float x);

  public abstract void onPanChange(float x, float y);

  public abstract void onRotateStart(float y);

  public abstract void onRotateChange(float y);

  public abstract void onReset();

  public abstract void onPointerDown(float x, float y);

  public abstract void onPointerUp(float x, float y);
}
