/*
 * Holds the selected furniture, their ids, and the orientation and flags derived from them. Each
 * time the ids change, the id list is published through the static sharedSelectionIds subject. Id
 * changes and publishing happen while holding this object's monitor, the same lock
 * SelectionController takes. Iterating the state walks selectedObjects.
 */
package quadenix.selection;

import collection.ItemList;

import com.badlogic.gdx.utils.LongArray;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import furniture.Furniture2;

import selection.SelectionGroups;

import java.util.Iterator;

import app.rx.subject.BehaviorSubject;

/**
 * Hold the selection state.
 */
public class SelectionState implements Iterable<Furniture2> {

    /**
     * Subscribe to this to be notified of selection change.
     */
    public static final BehaviorSubject<LongArray> sharedSelectionIds = new BehaviorSubject<>(
        new LongArray(0)
    );

    public final ItemList<Furniture2> selectedObjects = new ItemList<>(16);
    /** The selected objects, under the name the movement handlers read them by. */
    public final ItemList<Furniture2> items = selectedObjects;
    /**
     * The ids of the selected objects; this array is what gets published.
     */
    public final LongArray selectedIds = new LongArray();
    /**
     * Starts as floor, and clear resets it to floor.
     */
    public Model3D.Orientation orientation = Model3D.Orientation.floor;

    /**
     * Replaces the selection with a single object and takes over its orientation.
     */
    public void setSelection(final Furniture2 selection) {
        // Every group is removed from the previous objects before they are replaced; the new
        // object is not given a group here.
        selectedObjects.forEach(
            o -> {
                for (SelectionGroups.SelectionGroup sg : SelectionGroups.SelectionGroup.values()) {
                    o.deselect(sg);
                }
            }
        );
        this.orientation = selection.getOrientation();

        synchronized (this) {
            this.selectedObjects.clear();
            this.selectedObjects.add(selection);
            selectedIds.clear();
            selectedIds.add(selection.id);
            sharedSelectionIds.setValue(selectedIds);
        }

        recomputeFlags();
    }

    /**
     * Intersection of the flags of all selected objects.
     */
    public int selectionFlags = 7;

    /**
     * Starts from 7 and ANDs in each object's flags. For example, flags 5 and 6 leave 4, and an
     * empty selection leaves 7.
     */
    public final void recomputeFlags() {
        selectionFlags = 7;
        this.selectedObjects.forEach(
            f -> selectionFlags = f.flags & selectionFlags
        );
    }

    public void clear() {
        this.selectedObjects.forEach(
            o -> {
                for (SelectionGroups.SelectionGroup sg : SelectionGroups.SelectionGroup.values()) {
                    o.deselect(sg);
                }
            }
        );
        this.selectedObjects.clear();
        synchronized (this) {
            this.selectedIds.clear();
            sharedSelectionIds.setValue(this.selectedIds);
        }
        recomputeFlags();
        // The orientation is reset last, after the flags have been recomputed for the empty list.
        orientation = Model3D.Orientation.floor;
    }

    public boolean hasSelection() {
        return !this.selectedObjects.isEmpty();
    }

    @Override
    public Iterator<Furniture2> iterator() {
        return this.selectedObjects.iterator();
    }
}
