package composite;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;

import app.scene2.Model3DSettings;
import furniture.Furniture2;


/** A furniture shown through a composed model of parts instead of one simple model. */
public class CompositeFurniture extends Furniture2 {

    /** The parts, as one composed object; null until the model is loaded. */
    public ComposedObj composedObj;

    public CompositeFurniture(Furniture2 parent, long id, String name, Furniture2.FurnitureType type, Model3DSettings settings) {
        super(parent, id, name, type, settings);
    }

    /** Refreshes each part, after a change of the materials they share. */
    public void refreshParts() {
        if (composedObj != null) {
            for (BasicObj part : composedObj.getComposedChildren()) {
                part.refresh();
            }
        }
    }
}
