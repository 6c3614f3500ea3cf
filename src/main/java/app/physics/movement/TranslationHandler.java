/*
 * Turns one-finger drags made while the gizmo is hidden into a world-space step for the selection,
 * chosen by the selection's orientation and the camera's horizontal heading. The step is scaled by
 * the camera's distance and handed to moveAll. moveAll calls the subclass's moveObject for each
 * item and then realigns earlier items through alignToBase.
 */
package app.physics.movement;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.visualization.handlers.TransformGizmo;
import com.badlogic.gdx.math.Vector2;
import quadenix.selection.SelectionController;
import vectors.Vector32;
import rotation.Quaternion;
import furniture.Furniture2;
import camera.Camera;
import interaction.MoveInteraction;

/**
 * Handles movement for a selection controller.
 */
public abstract class TranslationHandler extends MovementHandler<MoveInteraction> {

  public TranslationHandler(
      final SelectionController host,
      final Camera target,
      final TransformGizmo state) {
    super(host, target, TransformGizmo.Mode.MOVE, state);
  }

  @Override
  public boolean isApplicable(final MoveInteraction interaction) {
    // Requires the gizmo to be hidden, the opposite of UpwardMovementHandler, so a drag reaches at
    // most one of these two handlers.
    return state.isModeEnabled(mode) && !state.isVisible() && interaction.getFingerCount() == 1;
  }

  @Override
  public void onMovement(final MoveInteraction interaction) {
    if (host.hasSelection()) {
      final Vector32 movement;
      final Vector2 frame = interaction.frame;
      final Model3D.Orientation orientation = host.selection.orientation;
      final Vector32 cameraForward = new Vector32(target.getForward());
      // Zeroing y keeps only the camera's horizontal heading, so tilting the camera does not
      // change the drag direction.
      cameraForward.y = 0.0f;
      cameraForward.normalize();
      switch (orientation) {
        case wall:
          final Vector32 viewDirection = new Vector32(cameraForward);
          viewDirection.normalize();
          if (viewDirection.dot(new Vector32(Vector32.WALL_AXIS)) >= 0.0f) {
            // This flips x on the interaction's own frame vector, so the mirrored value is what
            // any later reader of interaction.frame sees.
            frame.x *= -1.0f;
          }
          movement = new Vector32(frame.x, -frame.y, 0.0f);
          break;
        case floor:
          final Quaternion toCamera = new Quaternion();
          final Vector32 towardsScreen = new Vector32(Vector32.WALL_AXIS);
          towardsScreen.scale(-1.0f);
          // The quaternion turns -WALL_AXIS onto the heading, so a floor drag is measured relative
          // to where the camera looks.
          toCamera.setFromTo(towardsScreen, cameraForward);
          movement = new Vector32(frame.x, 0.0f, frame.y);
          movement.rotate(toCamera);
          break;
        case floor_and_wall:
          final Vector32 orientation2 = new Vector32(cameraForward);
          orientation2.normalize();
          if (orientation2.dot(new Vector32(Vector32.WALL_AXIS)) >= 0.0f) {
            frame.x *= -1.0f;
          }
          movement = new Vector32(frame.x, 0.0f, 0.0f);
          break;
        default:
          movement = new Vector32(0.0f);
          break;
      }
      final Vector32 boundsSize = new Vector32(0.0f);
      host.expandBounds(boundsSize);
      // Example: a distance of 3000 gives a factor of 2, so a drag of 4 moves 8.
      movement.scale(boundsSize.distance(target.getPosition()) / 1500.0f);
      moveAll(host.selection.items, movement, true);
    }
  }

  /**
   * alignToBase uses index to correct host.selection.items 0..index-1, so items must come in the
   * selection's order. movement is overwritten there with the displacement actually achieved, and
   * later items reuse it.
   */
  public void moveAll(
      final Iterable<? extends Furniture2> items,
      final Vector32 movement,
      final boolean magnet) {
    final Vector32 initialBasePos = new Vector32(0.0f);
    final Vector32 basePos = new Vector32(0.0f);
    int index = 0;
    for (final Furniture2 furniture : items) {
      basePos.set(furniture.getPosition());
      initialBasePos.set(basePos);
      initialBasePos.add(movement);
      moveObject(furniture, movement, magnet);
      // Apply the same modification to the selected furniture if out of bounds or blocking
      alignToBase(index, initialBasePos, furniture, movement, basePos);
      index += 1;
    }
  }

  public abstract void moveObject(
      final BasicObj movedObject,
      final Vector32 movement,
      final boolean magnet);
}
