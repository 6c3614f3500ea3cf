/*
 * Moves the selection at right angles to its mounting surface while the gizmo is visible: along
 * WALL_AXIS for wall items and along FLOOR_AXIS for floor items. The step is scaled by the
 * camera's distance and applied item by item. An item whose base would come within a
 * camera-dependent threshold of its wall or floor plane is snapped onto that plane instead.
 * Physics items move through their bodies against every unselected body, and alignToBase keeps
 * earlier items in step when one falls short.
 */
package app.physics.movement;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.PhysicBody;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import metrics.SpatialVector;
import app.scene6.PhysicsType;
import app.visualization.handlers.TransformGizmo;
import com.badlogic.gdx.math.Vector2;
import quadenix.selection.SelectionController;
import vectors.Vector32;
import furniture.Furniture2;
import camera.Camera;
import collection.ItemList;
import interaction.MoveInteraction;

public abstract class UpwardMovementHandler extends MovementHandler<MoveInteraction> {

  public UpwardMovementHandler(
      final SelectionController host,
      final Camera target,
      final TransformGizmo state) {
    super(host, target, TransformGizmo.Mode.UP, state);
  }

  @Override
  public boolean isApplicable(final MoveInteraction interaction) {
    // Requires the gizmo to be visible, the counterpart of TranslationHandler's check.
    return state.isModeEnabled(mode) && state.isVisible() && interaction.getFingerCount() == 1;
  }

  @Override
  public void onMovement(final MoveInteraction interaction) {
    if (host.selection.items.isEmpty()) {
      return;
    }
    final Vector32 size = new Vector32(0.0f);
    final Vector2 frame = interaction.frame;
    host.expandBounds(size);
    final float translatingFactor = size.distance(target.getPosition()) / 1500.0f;
    final Vector32 movement;
    final Model3D.Orientation currentOrientation = host.selection.orientation;
    switch (currentOrientation) {
      case wall:
        final Vector32 cam = new Vector32(target.getForward());
        cam.normalize();
        if (cam.dot(new Vector32(Vector32.FORWARD)) < 0.0f) {
          movement = new Vector32(Vector32.WALL_AXIS);
          movement.scale(-frame.x);
        } else {
          movement = new Vector32(Vector32.WALL_AXIS);
          movement.scale(frame.x);
        }
        break;
      case floor:
        movement = new Vector32(Vector32.FLOOR_AXIS);
        movement.scale(-frame.y);
        break;
      // Other orientations, including floor_and_wall, give a zero step, yet items are still
      // processed and can still snap.
      default:
        movement = new Vector32(0.0f);
        break;
    }
    movement.scale(translatingFactor);
    final Vector32 initialBasePositionWithModif = new Vector32(0.0f);
    final Vector32 lastModif = new Vector32(0.0f);
    for (int i = 0; i < host.selection.items.size; i++) {
      final Furniture2 modifPos = host.selection.items.get(i);
      lastModif.set(modifPos.getPosition());
      initialBasePositionWithModif.set(lastModif);
      initialBasePositionWithModif.add(movement);

      // modifiedBasePos is where the item's base would land, and the blocking tests use it rather
      // than the item's position.
      final Vector32 modifiedBasePos = new Vector32(modifPos.getBasePos());
      final Vector32 position = new Vector32(modifPos.getPosition());
      modifiedBasePos.add(movement);

      final float maxDistanceToFloorOrWall =
          (float) Math.sqrt(
              ((SpatialVector) target.getPosition())
                  .distanceSquared((SpatialVector) position))
              / 3000.0f;

      // The threshold grows with camera distance: 1500 away gives 0.5 and a threshold of 25, while
      // 6000 gives 2, clamped to 1, so 50 is the ceiling.
      final float threshold = Math.min(1.0f, maxDistanceToFloorOrWall) * 50.0f;

      // An item snaps only toward the plane of its own orientation, and only when its base's y
      // (floor) or z (wall) magnitude is under the threshold, on either side of the plane.
      final boolean floorIsBlocking =
          Math.abs(modifiedBasePos.y) < threshold
              && modifPos.getOrientation() == Model3D.Orientation.floor;
      final boolean wallIsBlocking =
          Math.abs(modifiedBasePos.z) < threshold
              && modifPos.getOrientation() == Model3D.Orientation.wall;
      if (modifPos.getPhysicMode() == PhysicsType.NO_PHYSIC) {
        if (floorIsBlocking) {
          // Without physics the snap sets an absolute position, passing false, and puts the item
          // at its base offset from the plane while keeping its other two coordinates.
          final Vector32 newPos = new Vector32(position.x, 0.0f, position.z);
          newPos.addComponents(0.0f, modifPos.getOffsetBasePos().y, 0.0f);
          modifPos.setPosition(newPos.x, newPos.y, newPos.z, false);
        } else if (wallIsBlocking) {
          final Vector32 newPos = new Vector32(position.x, position.y, 0.0f);
          newPos.addComponents(0.0f, 0.0f, modifPos.getOffsetBasePos().z);
          modifPos.setPosition(newPos.x, newPos.y, newPos.z, false);
        } else {
          modifPos.setPosition(movement.x, movement.y, movement.z, true);
        }
      } else {
        // Obstacles: every body except this furniture and the selected items
        final ItemList<Furniture2> items = host.selection.items;
        // The obstacle list is rebuilt from the global body list for each item, so each item
        // excludes itself as well as all selected items.
        final ItemList<PhysicBody> blocks = new ItemList<>(16);
        for (final Object body : Referencer.getInstance().getBodyList()) {
          if (BodyMagnetism.canPlace(modifPos, items, (PhysicBody) body)) {
            blocks.add((PhysicBody) body);
          }
        }
        if (floorIsBlocking) {
          // The physics snap moves only along the blocked axis, by a delta computed from the
          // current position and the base offset.
          modifPos.translateBodyPosition(
              new Vector32(
                  0.0f,
                  -modifPos.getOffsetBasePos().y - position.y,
                  0.0f),
              blocks);
        } else if (wallIsBlocking) {
          modifPos.translateBodyPosition(
              new Vector32(
                  0.0f,
                  0.0f,
                  -modifPos.getOffsetBasePos().z - position.z),
              blocks);
        } else {
          modifPos.translateBodyPosition(new Vector32(movement), blocks);
        }
      }
      // Realign the earlier items if this one did not reach its expected position
      alignToBase(i, initialBasePositionWithModif, modifPos, movement, lastModif);
    }
  }
}
