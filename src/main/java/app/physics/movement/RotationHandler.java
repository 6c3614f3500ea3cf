/*
 * Turns the whole selection about the point filled by host.expandBounds as a rotate gesture
 * progresses, snapping to the 90-degree grid where possible. It casts itself to
 * SnapRotationHandler for the timer, remembered axis and snapping helpers, so any other subclass
 * fails here with ClassCastException. Snapping is first tried on the selection's bounding box. The
 * combined angle is then applied item by item, and earlier items are corrected when a body turns
 * less than asked.
 */
package app.physics.movement;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.scene6.VectorChecks;
import app.visualization.handlers.TransformGizmo;
import quadenix.selection.SelectionController;
import vectors.Vector32;
import rotation.Quaternion;
import furniture.Furniture2;
import camera.Camera;
import util.DelayTimer;
import collection.ItemList;
import interaction.RotateInteraction;
import matrices.Matrix42;

/**
 * Handles rotations for Furnitures.
 */
public abstract class RotationHandler extends MovementHandler<RotateInteraction> {

  public RotationHandler(
      final SelectionController host,
      final Camera target,
      final TransformGizmo state) {
    super(host, target, TransformGizmo.Mode.ROTATE, state);
  }

  @Override
  public void onMovement(final RotateInteraction interaction) {
    final ItemList<Furniture2> objList = host.selection.items;
    if (objList.isEmpty()) {
      return;
    }

    // The gesture's angle change is treated as radians, converted to degrees and doubled: a 0.05
    // rad change gives about 2.86 degrees, then 5.73.
    float angle = (float) (Math.toDegrees(interaction.angle - interaction.previousAngle) * 2.0);
    final Vector32 centerOfRotation = new Vector32(0.0f);
    host.expandBounds(centerOfRotation);
    final Model3D.Orientation orientation = host.selection.orientation;
    final SnapRotationHandler snapHandler = (SnapRotationHandler) this;

    if (objList.size < 1 || angle == 0) {
      return;
    }
    // lastAxis is re-sampled from the bounding box only when isExpired is true. The timer is
    // then restarted on every movement event.
    if (snapHandler.rotationTimer.isExpired()) {
      final Matrix42 boundsMatrix = snapHandler.host.computeBoundingBox().getMatrix();
      final Quaternion boundsRotation = new Quaternion();
      boundsMatrix.extractRotation(boundsRotation, true);
      snapHandler.lastAxis = boundsRotation;
    }
    final DelayTimer timer = snapHandler.rotationTimer;
    // Because of this restart, lastAxis stays as it was sampled at the start of a continuous
    // gesture.
    timer.running = true;
    timer.startTime = System.currentTimeMillis();
    final float copy;
    switch (orientation) {
      case wall:
        // Angle of the rotation saved when the gesture started
        copy = snapHandler.lastAxis.angleTo(Vector32.WALL_AXIS);
        Matrix42 mat =
            new Matrix42().setTranslationRotation(centerOfRotation, new Quaternion(Vector32.WALL_AXIS,
                angle));
        // The bounding box is turned about the orientation's own axis, then snapped about that
        // same axis.
        snapHandler.host.computeBoundingBox().applyTransform(mat);
        final float secondaryRotation =
            snapHandler.snapRotation(snapHandler.host.computeBoundingBox(),
                new Vector32(Vector32.WALL_AXIS), angle, copy, centerOfRotation);
        // snapRotation returns positive infinity when the box is not near a 90-degree step, and
        // the angle then stays as the gesture gave it.
        if (!Float.isInfinite(secondaryRotation)) {
          angle += secondaryRotation;
        }
        break;
      case floor:
        copy = snapHandler.lastAxis.angleTo(Vector32.FLOOR_AXIS);
        mat =
            new Matrix42().setTranslationRotation(centerOfRotation, new Quaternion(Vector32.FLOOR_AXIS,
                angle));
        snapHandler.host.computeBoundingBox().applyTransform(mat);
        final float finalRotation =
            snapHandler.snapRotation(snapHandler.host.computeBoundingBox(),
                new Vector32(Vector32.FLOOR_AXIS), angle, copy, centerOfRotation);
        if (!Float.isInfinite(finalRotation)) {
          angle += finalRotation;
        }
        break;
      // Other orientations, such as floor_and_wall, skip snapping, and applyRotationToBodies turns
      // nothing for them either.
      default:
        break;
    }
    for (int i = 0; i < objList.size; i++) {
      final Furniture2 selectedObj = objList.get(i);
      final float value =
          snapHandler.applyRotationToBodies(selectedObj, selectedObj.getPhysicMode(), orientation, angle,
              centerOfRotation, objList);
      // A physics body may turn less than asked. If item 2 of a 10-degree step only reaches 6,
      // items 0 and 1 are turned by -4, and angle becomes 6 so later items aim for the same 6.
      if (!VectorChecks.isWithin(angle, value, 0.1f)) {
        float newFactor = value - angle;
        for (int j = i - 1; j >= 0; j--) {
          final Furniture2 obj = objList.get(j);
          snapHandler.applyRotationToBodies(obj, obj.getPhysicMode(), orientation, newFactor,
              centerOfRotation, objList);
        }
      }
      angle = value;
    }

  }
}
