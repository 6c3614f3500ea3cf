/*
 * Read-only contract exposing a scene's frame, origin, grid and offset.
 */
package app.api2;

public interface SceneSource {
  Object getFrame();

  SceneOrigin getOrigin();

  ShadeSearchStates getGrid();

  Object getOffset();
}
