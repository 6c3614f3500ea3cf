package placement;

import java.util.LinkedHashSet;

import furniture.Furniture2;

/** Keeps the furniture whose placement changed, in the order they first changed, until they are taken. */
public class PlacementTracker {

    public final LinkedHashSet<Furniture2> changed = new LinkedHashSet<>();

    public static void onFurnitureChanged(PlacementTracker tracker, Furniture2 furniture) {
        tracker.changed.add(furniture);
    }
}
