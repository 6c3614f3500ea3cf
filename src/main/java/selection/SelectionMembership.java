/*
 * Tracks one node's membership in each selection group for SelectionPass. Construction creates one
 * SelectionEntry per group and puts every entry into that group's outline set on the pass.
 * setEnabled later removes or re-adds the non-excluded entries, and dispose takes the entries out
 * of both the fill and outline sets. bind and unbind do nothing, so membership lasts from
 * construction until dispose.
 */
package selection;

import java.util.EnumMap;
import java.util.Map;

import collection.ItemList;
import ecs.Components;
import render3d.Representation3D;

public class SelectionMembership extends Components.SystemBound<Representation3D, SelectionPass> {
    public final EnumMap<SelectionGroups.SelectionGroup, SelectionEntry> entries = new EnumMap<>(SelectionGroups.SelectionGroup.class);
    public boolean enabled = true;

    public SelectionMembership(SelectionPass selectionPass, Representation3D representure) {
        super(selectionPass, representure);
        for (SelectionGroups.SelectionGroup group : SelectionGroups.SelectionGroup.values()) {
            SelectionEntry entry = new SelectionEntry(representure);
            this.entries.put(group, entry);
            ((SelectionPass) this.system).outlineEntries.get(group).add(entry);
        }
    }

    // Entries that are not excluded are added to or removed from the outline pass as the state changes.
    public void setEnabled(boolean enabled) {
        // Passing the current state changes nothing, so entries are not added or removed twice.
        if (enabled != this.enabled) {
            if (enabled) {
                for (Map.Entry<SelectionGroups.SelectionGroup, SelectionEntry> entry : this.entries.entrySet()) {
                    if (!entry.getValue().excluded) {
                        ((SelectionPass) this.system).outlineEntries.get(entry.getKey()).add(entry.getValue());
                    }
                }
            } else {
                for (Map.Entry<SelectionGroups.SelectionGroup, SelectionEntry> entry2 : this.entries.entrySet()) {
                    if (!entry2.getValue().excluded) {
                        ((SelectionPass) this.system).outlineEntries.get(entry2.getKey()).remove(entry2.getValue());
                    }
                }
            }
        }
        this.enabled = enabled;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void dispose() {
        // Removes the entry from both sets for every group. A set that does not hold the entry is
        // left as it was.
        for (SelectionGroups.SelectionGroup group : SelectionGroups.SelectionGroup.values()) {
            ((SelectionPass) this.system).fillEntries.get(group).remove(this.entries.get(group));
            ((SelectionPass) this.system).outlineEntries.get(group).remove(this.entries.get(group));
        }
    }

    @Override
    public int getTypeId() {
        return SelectionPass.typeId;
    }

    @Override
    public void unbind() {
    }

    @Override
    public void bind() {
    }

    public static class SelectionEntry {
        /**
         * setEnabled skips excluded entries, so toggling does not put them back into the outline
         * set.
         */
        public boolean excluded;
        /**
         * Passed to drawWithOptions with this entry's node each time SelectionPass draws it in a
         * fill step.
         */
        public final ItemList<String> cache = new ItemList<>(16);
        public final Representation3D node;

        public SelectionEntry(Representation3D representure) {
            this.node = representure;
        }
    }
}
