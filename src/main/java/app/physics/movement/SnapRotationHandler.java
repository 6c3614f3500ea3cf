/*
 * Provides the snapping and per-item rotation steps that RotationHandler drives, plus the timer
 * and remembered orientation it keeps between rotate events. snapRotation works only on the
 * bounding box passed in, returning a correction that brings the box onto a 90-degree step.
 * applyRotationToBodies then turns the actual furniture, through its physics body when it has one.
 */
package app.physics.movement;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.scene6.PhysicsType;
import app.scene6.VectorChecks;
import app.visualization.handlers.TransformGizmo;
import bounds.ObjectModel;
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
 * Rotation handler that snaps the selection to multiples of 90 degrees.
 */
public class SnapRotationHandler extends RotationHandler {

  /**
   * RotationHandler reads and restarts this timer; while it has not expired, lastAxis is reused
   * instead of being re-sampled from the bounding box.
   */
  public DelayTimer rotationTimer = new DelayTimer(2.0);
  public Quaternion lastAxis;

  public SnapRotationHandler(
      final SelectionController host,
      final Camera camera,
      final TransformGizmo state) {
    super(host, camera, state);
    RotateInteraction.events.subscribe(this);
  }

  @Override
  public void unregister() {
    RotateInteraction.events.unsubscribe(this);
  }

  /**
   * The box's offset from a 90-degree step is taken modulo 90. Within 2 degrees of 0 the
   * correction is that offset; within 2 of 90 it is 90 minus it, so 88.8 gives 1.2. Its sign
   * follows the angle's direction, reversed when previousAngle lies within 2 degrees of a multiple
   * of 90. The box is turned by the correction alone, and that correction is returned; otherwise
   * positive infinity means no snap, and the box is left untouched.
   */
  public final float snapRotation(
      final ObjectModel furniture,
      final Vector32 axis,
      float angle,
      final float previousAngle,
      final Vector32 center) {
    final float fixedRotation =
        new Quaternion().setFromTo(furniture.getUpAxis(), Vector32.WALL_AXIS).angleTo(axis) % 90.0f;
    if (VectorChecks.isWithin(fixedRotation, 0.0f, 2.0f)) {
      if (VectorChecks.isWithin(previousAngle % 90.0f, 0.0f, 2.0f)
          || VectorChecks.isWithin(previousAngle % 90.0f, 90.0f, 2.0f)) {
        angle = angle <= 0.0f ? fixedRotation : -fixedRotation;
        applyRotation(furniture, axis, angle, center);
        return angle;
      }
      angle = angle <= 0.0f ? -fixedRotation : fixedRotation;
      applyRotation(furniture, axis, angle, center);
      return angle;
    }
    if (VectorChecks.isWithin(fixedRotation, 90.0f, 2.0f)) {
      final float firstRotation = 90.0f - fixedRotation;
      if (VectorChecks.isWithin(previousAngle % 90.0f, 90.0f, 2.0f)
          || VectorChecks.isWithin(previousAngle % 90.0f, 0.0f, 2.0f)) {
        angle = angle <= 0.0f ? firstRotation : -firstRotation;
        applyRotation(furniture, axis, angle, center);
        return angle;
      }
      angle = angle <= 0.0f ? -firstRotation : firstRotation;
      applyRotation(furniture, axis, angle, center);
      return angle;
    }
    return Float.POSITIVE_INFINITY;
  }

  /**
   * Only wall and floor orientations rotate anything. A physics body may return a smaller angle
   * from applyBodyRotation, while rotateAround leaves the requested angle as the result.
   */
  public final float applyRotationToBodies(
      final BasicObj selectedObj,
      final PhysicsType physicMode,
      final Model3D.Orientation orientation,
      float angle,
      final Vector32 offset,
      final ItemList<Furniture2> items) {
    switch (orientation) {
      case wall:
        if (physicMode != PhysicsType.NO_PHYSIC) {
          angle = selectedObj.applyBodyRotation(Vector32.WALL_AXIS, angle, offset, items);
        } else {
          selectedObj.rotateAround(Vector32.WALL_AXIS, angle, offset);
        }
        break;
      case floor:
        if (physicMode != PhysicsType.NO_PHYSIC) {
          angle = selectedObj.applyBodyRotation(Vector32.FLOOR_AXIS, angle, offset, items);
        } else {
          selectedObj.rotateAround(Vector32.FLOOR_AXIS, angle, offset);
        }
        break;
    }
    return angle;
  }

  public final float applyRotation(
      final ObjectModel gizmo,
      final Vector32 axis,
      final float rotation,
      final Vector32 center) {
    gizmo.applyTransform(
        new Matrix42().setTranslationRotation(center, new Quaternion(axis, rotation)));
    return rotation;
  }
}
