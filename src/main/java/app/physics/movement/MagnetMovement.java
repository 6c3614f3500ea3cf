/*
 * Moves one piece of furniture per call on behalf of TranslationHandler.moveAll, treating every
 * registered body except the moved object and the selection as an obstacle. When magnet is set and
 * the object has physics, it is translated through the body system; otherwise it is positioned
 * directly. Two RenderSettings flags then gate a magnetism pass, and the body that pass returns
 * feeds an alignment pass.
 */
package app.physics.movement;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.PhysicBody;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import app.iter.Filters;
import app.scene5.RenderSettings;
import app.scene6.PhysicsType;
import app.visualization.handlers.TransformGizmo;
import quadenix.selection.SelectionController;
import vectors.Vector32;
import furniture.Furniture2;
import camera.Camera;
import collection.ItemList;
import interaction.MoveInteraction;

/**
 * Implements the magnet movement movementHandler.
 */
public class MagnetMovement extends TranslationHandler {

  public MagnetMovement(
      final SelectionController host,
      final Camera camera,
      final TransformGizmo controllers) {
    super(host, camera, controllers);
    MoveInteraction.events.subscribe(this);
  }

  @Override
  public void moveObject(
      final BasicObj movedObject,
      final Vector32 movement,
      final boolean magnet) {
    final ItemList<Furniture2> items = host.selection.items;
    // The obstacle set is built from Referencer's global body list on every call, so bodies
    // registered between calls are included.
    final Iterable<PhysicBody> filtered =
        Filters.filterIterable(
            body -> canPlace(movedObject, items, (PhysicBody) body),
            Referencer.getInstance().getBodyList());
    if (magnet && movedObject.getPhysicMode() != PhysicsType.NO_PHYSIC) {
      movedObject.translateBodyPosition(new Vector32(movement), filtered);
    } else {
      movedObject.setPosition(movement.x, movement.y, movement.z, true);
    }
    // surfaceBody stays null when shadowsEnabled is false, and alignBehind then receives null as
    // its surface.
    PhysicBody surfaceBody = null;
    if (RenderSettings.shadowsEnabled) {
      surfaceBody = movedObject.applyMagnetism(filtered, movement);
    }
    if (RenderSettings.antialiasing) {
      movedObject.alignBehind(surfaceBody, filtered);
    }
  }

  /**
   * Same test as BodyMagnetism.canPlace but typed for the moved BasicObj, so the moved object and
   * its fellow selected items are kept out of the obstacles.
   */
  private static boolean canPlace(
      final BasicObj movedObject,
      final ItemList<Furniture2> items,
      final PhysicBody body) {
    return body != movedObject && !items.contains(body);
  }

  @Override
  public void unregister() {
    MoveInteraction.events.unsubscribe(this);
  }
}
