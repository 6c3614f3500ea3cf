package app.wrapped;

/**
 * A part of a compound model (Model3D.isCompound: WrappedFurniture, WrappedChildObj). Changes made on
 * its parts show once the compound's root refreshes.
 */
public interface WrappedItem {

    /** The compound's root, the one whose refresh() shows the parts' changes. */
    WrappedItem getRoot();

    /** Rebuilds what the compound shows from its parts' current state. */
    void refresh();
}
