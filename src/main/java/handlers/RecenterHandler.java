package handlers;

import app.physics.movement.MagnetMovement;
import app.scene5.ObjectLayer;
import app.scene5.RoomPlacer;
import app.selection2.Selection;
import collection.ItemList;
import furniture.Furniture2;
import vectors.Vector32;

/**
 * What the placer recentres the scene with: the movement handler of the selection, once wired,
 * the furnitures to recentre and the point they go to.
 */
public class RecenterHandler {

    public MagnetMovement movement;
    public final Selection targets = new Selection();
    public final Vector32 center = new Vector32(0f);

    /** Takes the furnitures as the selection's items, moves each to the center and publishes the layer's placement. */
    public void apply(Selection selection, ItemList<Furniture2> items, ObjectLayer layer) {
        selection.items = items;
        for (Furniture2 furniture : items) {
            final Vector32 move = new Vector32(center).sub(furniture.getBasePos());
            if (movement != null) {
                movement.moveObject(furniture, move, false);
            } else {
                furniture.setPosition(move.x, move.y, move.z, true);
            }
        }
        RoomPlacer.publishModels(layer);
    }
}
