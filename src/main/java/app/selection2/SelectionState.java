/*
 * Describes one selected furniture object and a zone within it, and turns that into scene state:
 * it picks which configuration points belong to the selection, marks the root's two selection
 * groups, and undoes this on release. Most answers depend on the static PoiShading.currentMode
 * together with the target's poiRules, so the same state can give different results after the mode
 * changes. SelectionManager creates a state in select and calls release before replacing or
 * clearing it; release resets the shared mode to null.
 */
package app.selection2;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import app.config.NorleTec;
import app.config.InfoPoint;
import app.poi2.PoiShading;
import collection.ItemList;
import furniture.ChildObj;
import furniture.Furniture2;
import selection.SelectionGroups;
import ui2.UiController;
import ui2.UiState;

public class SelectionState {
    public final UiController handler;
    /**
     * Must be non-null: the constructor and every method dereference it.
     */
    public final Furniture2 target;
    /**
     * Null when the target's configuration has no zones or no zone id could be found.
     */
    public final String zoneId;

    public SelectionState(final Furniture2 target,
            final String zoneId,
            final UiController handler) {
        this.handler = handler;
        this.target = target;
        // No zones in the configuration gives null even if an id is passed; a null zoneId falls
        // back to the model's first zone id; otherwise the passed id is kept. Example: model zones
        // "a" and "b" with zoneId null give "a".
        if (!target.getConfig().hasZones) {
            this.zoneId = null;
        } else if (zoneId == null) {
            SimpleObj obj = target.model;

            ItemList<String> zoneIds;
            if (obj != null) {
                zoneIds = obj.getZoneIds();
            } else {
                // A missing model counts as having no zones, so the id becomes null.
                zoneIds = new ItemList<>(16);
            }

            this.zoneId = zoneIds.isEmpty() ? null : zoneIds.get(0);
        } else {
            this.zoneId = zoneId;
        }
    }

    public boolean hasPoiSelection() {
        return this.target.getConfig().poiRules.hasUiFor(PoiShading.currentMode);
    }

    public ItemList<NorleTec> collectSelectable() {
        // Solo mode returns the config points at once, so the composite walk and the ALL_POI extra
        // point below are skipped.
        if (this.isSoloMode())
            return this.target.getConfigPoints();
        final ItemList<NorleTec> res;
        if (this.target.getConfig().composite) {
            res = new ItemList<>(16);
            // depth-first walk over the composed children, skipping the content of collapsed ones
            final ItemList<BasicObj> pending = new ItemList<>(16);
            for (final BasicObj child : this.target.getComposedChildren()) {
                pending.add(child);
            }
            while (!pending.isEmpty()) {
                // Takes from the end, so the list works as a stack and later children are visited
                // first. Example: children [A, B] yield B and its content before A.
                final BasicObj obj = pending.get(pending.size - 1);
                pending.remove(pending.size - 1);
                // Points are collected and not descended into.
                if (obj instanceof NorleTec) {
                    res.add((NorleTec) obj);
                    continue;
                }
                if (obj instanceof ChildObj) {
                    final ChildObj childObj = (ChildObj) obj;
                    // Only non-top-level children are opened; a top-level child and everything
                    // under it is left out, and objects of other types are dropped.
                    if (!childObj.topLevel) {
                        for (final BasicObj grandChild : childObj.getComposedChildren()) {
                            pending.add(grandChild);
                        }
                    }
                }
            }
        } else {
            // Non-composite targets contribute only their own points.
            res = this.target.getOwnConfigPoints();
        }
        // In ALL_POI mode, the parent's point for this target is added too when the parent has
        // one; the cast requires the target to be a ChildObj.
        if (this.target.getConfig().poiRules.uiOf(PoiShading.currentMode) == UiState.UiMode.ALL_POI) {
            if (this.target.getParent() != null) {
                final NorleTec relatedPoint = this.target.getParent().norleTecOf((ChildObj) this.target);
                if (relatedPoint != null) {
                    res.add(relatedPoint);
                }
            }
        }
        return res;
    }

    public NorleTec getPrimary() {
        // Delegates to PoiShading, so the result follows its state for this target.
        return PoiShading.findSingleSelected(this.target);
    }

    /** Whether one point of the target is the selected one. */
    public boolean isSingleSelection() {
        return getPrimary() != null;
    }

    public boolean isSoloMode() {
        return this.target.getConfig().poiRules.isPoiOnlyOf(PoiShading.currentMode);
    }

    public boolean isRestrictedMode() {
        return this.target.getConfig().poiRules.hasToolbar();
    }

    public boolean isDeleteOnly() {
        // Delete-only needs a toolbar at all and, for the current mode, a toolbar of ONLY_DELETE.
        return this.isRestrictedMode() && this.target.getConfig().poiRules.toolbarOf(PoiShading.currentMode) == UiState.ToolbarMode.ONLY_DELETE;
    }

    private static boolean visibilityDiffers(final boolean pv, final NorleTec poi) {
        return poi.getVisibility() != pv;
    }

    private static boolean labelVisibilityDiffers(final boolean pv, final InfoPoint poi) {
        return poi.getVisibility() != pv;
    }

    /**
     * Clears both groups on the root first, so a previous selection anywhere in the tree is
     * dropped. Solo mode marks the whole root in group 1; a non-composite root or a known zone
     * marks that zone of the root in group 1 and the target's own parts in group 2; otherwise the
     * target and its children go into group 1.
     */
    public void applySelection() {
        final Furniture2 root = this.target.getRootParent();
        root.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        root.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
        if (this.isSoloMode()) {
            root.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        } else if (!root.getConfig().composite || this.zoneId != null) {
            root.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1, this.zoneId);
            this.target.selectOwn(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
        } else {
            this.target.selectWithChildren(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        }
    }

    /**
     * Same three cases as applySelection, except that the middle case marks the zone on the target
     * itself rather than on the root.
     */
    public void applySelectionGroups() {
        this.target.getRootParent().deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        this.target.getRootParent().deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
        if (this.isSoloMode()) {
            this.target.getRootParent().select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        } else if (!this.target.getRootParent().getConfig().composite || this.zoneId != null) {
            this.target.selectOwn(SelectionGroups.SelectionGroup.SELECTION_GROUP_1, this.zoneId);
            this.target.selectOwn(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
        } else {
            this.target.selectWithChildren(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        }
    }

    public void release() {
        // Points are hidden through the UI controller before the groups are cleared;
        // collectSelectable still reads the current mode here, which is why the mode is nulled
        // last.
        this.handler.hideAll(this.collectSelectable());
        this.handler.hideAll(this.target.getInfoPoints());
        this.target.getRootParent().deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
        this.target.getRootParent().deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        // Resets the mode shared with SelectionManager and every other state; select reads it
        // before calling release.
        PoiShading.currentMode = null;
    }

    /**
     * Same test as needsVisibilitySwitch, for info points.
     */
    public static boolean labelNeedsVisibilitySwitch(final boolean pv, final InfoPoint poi) {
        return labelVisibilityDiffers(pv, poi);
    }

    /**
     * True when the point's visibility differs from pv, so one switch makes it match.
     */
    public static boolean needsVisibilitySwitch(final boolean pv, final NorleTec poi) {
        return visibilityDiffers(pv, poi);
    }
}
