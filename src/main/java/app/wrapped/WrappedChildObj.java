package app.wrapped;

import furniture.ChildObj;
import furniture.Furniture2;
import refresh.Refreshable;

/** An accessory that is part of a compound model: it refreshes through the compound's root. */
public class WrappedChildObj extends ChildObj implements WrappedItem, Refreshable {

    public WrappedChildObj(Furniture2 parent, String name, String label, float depth, boolean locked) {
        super(parent, name, label, depth, locked);
    }

    public static WrappedChildObj create(Furniture2 parent, String name, String label, float depth, boolean locked) {
        return new WrappedChildObj(parent, name, label, depth, locked);
    }

    @Override
    public WrappedItem getRoot() {
        return WrappedFurniture.rootOf(this);
    }

    @Override
    public Object getSource() {
        return getRoot();
    }
}
