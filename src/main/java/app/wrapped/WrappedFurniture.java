package app.wrapped;

import app.scene2.Model3DSettings;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import furniture.Furniture2;
import refresh.Refreshable;

/** The furniture of a compound model: its parts' changes show when it refreshes. */
public class WrappedFurniture extends Furniture2 implements WrappedItem, Refreshable {

    public WrappedFurniture(Furniture2 parent, String name, float depth, boolean locked, Model3DSettings settings) {
        super(parent, name, depth, locked, settings);
    }

    @Override
    public WrappedItem getRoot() {
        return rootOf(this);
    }

    /** The compound a load refreshes this part through. */
    @Override
    public Object getSource() {
        return getRoot();
    }

    /** The topmost compound piece above the part, the part itself when its parent is no compound. */
    static WrappedItem rootOf(WrappedItem part) {
        WrappedItem root = part;
        BasicObj parent = ((BasicObj) part).getParent();
        while (parent instanceof WrappedItem) {
            root = (WrappedItem) parent;
            parent = parent.getParent();
        }
        return root;
    }
}
