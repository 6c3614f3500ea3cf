package gather;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import furniture.Furniture2;
import vectors.Vector32;

/** Moves groups of furniture together. */
public class Arranger {

    /**
     * Moves every item by the translation. With magnet, items with physics move through the bodies
     * of the scene instead of being set in place.
     */
    public void moveGroup(Iterable<Furniture2> items, Vector32 translation, boolean magnet) {
        for (Furniture2 item : items) {
            if (magnet) {
                item.translateBodyPosition(new Vector32(translation), Referencer.getInstance().getBodyList());
            } else {
                item.setPosition(translation.x, translation.y, translation.z, true);
            }
        }
    }
}
