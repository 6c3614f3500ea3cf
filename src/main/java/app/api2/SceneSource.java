package app.api2;

/**
 * Read access to the frame, origin, grid and offset of a scene.
 */
public interface SceneSource {
  CallRequest getFrame();

  OriginPoint getOrigin();

  ShadeSearchStates getGrid();

  ScrollMode getOffset();
}
