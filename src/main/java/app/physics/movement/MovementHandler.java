/*
 * Base observer for gesture-driven transform handlers that share one TransformGizmo. The gizmo's
 * mode acts as a lock: a handler claims it on BEGIN or MOVEMENT while no mode is set, only the
 * holder gets onMovement, and on END the holder releases it and publishes the selected models.
 * Subclasses supply onMovement, may narrow isApplicable, and use alignToBase to keep multi-item
 * moves in step.
 */
package app.physics.movement;

import observe.Observable;

import app.scene5.RoomPlacer;
import app.scene6.VectorChecks;
import app.visualization.handlers.TransformGizmo;
import quadenix.selection.SelectionController;
import vectors.Vector32;
import furniture.Furniture2;
import camera.Camera;
import interaction.Interaction;

/**
 * Parent for movement handlers.
 */
public abstract class MovementHandler<Type extends Interaction> implements Observable.Observer {

  public final SelectionController host;
  public final Camera target;
  public final TransformGizmo state;

  public final TransformGizmo.Mode mode;

  public MovementHandler(
      final SelectionController host,
      final Camera target,
      final TransformGizmo.Mode mode,
      final TransformGizmo state) {
    this.host = host;
    this.target = target;
    this.mode = mode;
    this.state = state;
  }

  /**
   * Compares where item i was expected to land with where it ended up; if any axis is outside
   * VectorChecks.isWithin's 0.1 tolerance of zero, items 0..i-1 are shifted by the shortfall, and
   * lastModif is overwritten with the displacement item i really made. Example: start x 0,
   * expected 5, actual 3 gives a shift of -2 for earlier items and lastModif x 3. The
   * expected-position vector is modified in place.
   */
  public void alignToBase(
      final int i,
      final Vector32 initialBasePositionWithModif,
      final Furniture2 modifPos,
      final Vector32 lastModif,
      final Vector32 basePosition) {
    final Vector32 offset = initialBasePositionWithModif;
    offset.subtract(modifPos.getPosition());
    if (!VectorChecks.isWithin(offset.x, 0.0f, 0.1f)
        || !VectorChecks.isWithin(offset.y, 0.0f, 0.1f)
        || !VectorChecks.isWithin(offset.z, 0.0f, 0.1f)) {
      offset.scale(-1.0f);
      lastModif.set(modifPos.getPosition());
      lastModif.subtract(basePosition);
      for (int j = i - 1; j >= 0; j--) {
        host.selection.items.get(j).setPosition(offset.x, offset.y, offset.z, true);
      }
    }
  }

  public boolean isApplicable(final Type interaction) {
    return state.isModeEnabled(mode);
  }

  public abstract void onMovement(final Type interaction);

  @Override
  public void accept(final Object evt) {
    final Type interaction = (Type) evt;
    switch (interaction.phase) {
      case BEGIN:
        if (state.enabled && isApplicable(interaction) && state.mode == TransformGizmo.Mode.NONE) {
          state.setMode(mode);
        }
        break;
      case MOVEMENT:
        if (state.enabled && isApplicable(interaction)) {
          if (state.mode == TransformGizmo.Mode.NONE) {
            state.setMode(mode);
          }
          if (state.mode == mode) {
            onMovement(interaction);
          }
        }
        break;
      case END:
        // END does not check isApplicable, so the holder releases the mode even if the final event
        // would no longer qualify, for example with a different finger count.
        if (state.enabled && state.mode == mode) {
          state.setMode(TransformGizmo.Mode.NONE);
          if (host.hasSelection()) {
            RoomPlacer.publishModels(host.selection.items);
          }
        }
        break;
    }
  }

  public abstract void unregister();
}
