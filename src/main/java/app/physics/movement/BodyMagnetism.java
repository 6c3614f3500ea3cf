/*
 * Upward-movement handler that receives move-interaction events from construction until unregister
 * is called. It also supplies the obstacle test that the physics path of UpwardMovementHandler
 * uses.
 */
package app.physics.movement;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.PhysicBody;

import app.visualization.handlers.TransformGizmo;
import quadenix.selection.SelectionController;
import furniture.Furniture2;
import camera.Camera;
import collection.ItemList;
import interaction.MoveInteraction;

public class BodyMagnetism extends UpwardMovementHandler {

  public BodyMagnetism(
      final SelectionController host,
      final Camera camera,
      final TransformGizmo state) {
    super(host, camera, state);
    MoveInteraction.events.subscribe(this);
  }

  /**
   * A body counts as an obstacle only when it is neither the furniture itself nor any selected
   * item; both checks compare references.
   */
  public static boolean canPlace(
      final Furniture2 furniture,
      final ItemList<Furniture2> items,
      final PhysicBody body) {
    return body != furniture && !items.contains(body);
  }

  @Override
  public void unregister() {
    MoveInteraction.events.unsubscribe(this);
  }
}
