/*
 * Decides what a pick ticket does to the current selection. While a selection exists, the first
 * NorleTec among the hits goes to the focus controller and its answer is returned. When that does
 * not return, a ticket whose first hit is furniture, not a PoiObject, is weighed against the
 * selection target, visible config points, the toolbar and long-click mode. It ends in clearing
 * the focus, a rejection, or activation of a root or top-level child, while an empty ticket or a
 * POI first hit deactivates. SavedState records a point's names, anchor list, parent and root ids
 * together with an ApplyMode.
 */
package selection2;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import app.config.NorleTec;

import app.config.PoiObject;

import app.config.PoiObject.PoiState;

import app.poi.FocusController;

import app.poi.PoiSelector;

import app.poi2.PoiShading;

import app.scene2.Model3DSettings;

import app.scene5.RenderSettings;

import app.selection2.SelectionManager;

import picking.Hits;

import furniture.ChildObj;

import furniture.Furniture2;

import app.scene7.SceneManager;

import ta.Features;

import ui2.UiState;

import java.io.Serializable;

import java.util.Iterator;

import java.util.List;

import java.util.Objects;

import collection.ItemList;

public class SelectionHandler extends BaseTicketHandler {
    public final FocusController mainSelection;
    public final SelectionManager context;

    public SelectionHandler(final FocusController mainSelection, final SelectionManager context) {
        this.mainSelection = mainSelection;
        this.context = context;
    }

    /**
     * While a selection exists, the first NorleTec hit decides the result. Otherwise the
     * furniture hit drives activation, deactivation or rejection.
     */
    @Override
    public boolean accepts(final Referencer.Ticket ticket) {
        // With a selection active, a NorleTec hit short-circuits everything below; with no such
        // hit the ticket falls through to the furniture logic.
        if (this.context.selection != null) {
            Iterator hits = ticket.intersectedSimpleObj().iterator();

            while (hits.hasNext()) {
                final BasicObj intersectedObj = (BasicObj) hits.next();
                if (intersectedObj instanceof NorleTec) {
                    final NorleTec selectedPoi = (NorleTec) intersectedObj;
                    return this.mainSelection.onSelectionChanged(selectedPoi);
                }
            }
        }

        // An empty ticket or a PoiObject first hit takes the final branch, which deactivates the
        // focus controller and rejects.
        if (!ticket.isEmpty() && !(ticket.object().getIntersectedObj() instanceof PoiObject)) {
            final Referencer.Ticket.TicketEntry entry = ticket.object();
            final Furniture2 intersectedFurniture = (Furniture2) entry.getIntersectedObj().getParent();
            final Furniture2 root = intersectedFurniture.getRootParent();
            final Model3DSettings selector = root.getSettings();
            // When bit value 64 of Features.mask is set, furniture hits are rejected without
            // touching the selection.
            if ((Features.mask & 64) != 64) {
                final UiState curMode = selector.paint;
                // With a selection, the global PoiShading mode overrides the root's paint mode;
                // curMode is still used below for the classic-mode test.
                final UiState mode = this.context.selection != null ? PoiShading.currentMode : curMode;
                boolean hasVisiblePoi = false;
                final ItemList<NorleTec> temp = root.getConfigPoints();
                Objects.requireNonNull(temp);

                // Stops at the first config point not POI_UNVISIBLE; with no points at all,
                // hasVisiblePoi stays false.
                for (int i = 0; i < temp.size; ++i) {
                    if (temp.get(i).state != PoiState.POI_UNVISIBLE) {
                        hasVisiblePoi = true;
                        break;
                    }
                }

                // No visible point and no toolbar in the chosen mode clears the focused point and
                // rejects the ticket.
                if (!hasVisiblePoi && !mode.hasToolbar()) {
                    this.mainSelection.onSelectionChanged((NorleTec) null);
                    return false;
                }

                final Furniture2 currentRootTarget =
                        this.context.selection != null
                                ? this.context.selection.target
                                : null;
                final boolean isSameRoot =
                        currentRootTarget != null && intersectedFurniture.getRootParent() == currentRootTarget.getRootParent();
                final Hits.HitResult hit = (Hits.HitResult) entry.getIntersection();
                // hit1 needs a selection whose zoneId equals the intersection name; hit2 needs the
                // hit furniture to be the target itself, with either disabled settings or a zone
                // match, so it is false without a selection.
                final boolean hit1 = currentRootTarget != null
                        && hit.name.equals(this.context.selection.zoneId);
                final boolean hit2 = intersectedFurniture == currentRootTarget
                        && (!selector.enabled || hit1);
                final boolean altMode;
                // altMode is true only for a long click on a root whose settings are visible.
                if (ticket.isLongClick() && selector.visible) {
                    altMode = true;
                } else {
                    final SceneManager.Quality quality = RenderSettings.quality;
                    altMode = false;
                }
                final boolean isClassicMode = !curMode.isPoiOnly();
                final PoiSelector poiSelector = this.mainSelection.targetTracker;
                // True when the point selector's selected point has the hit furniture as its
                // model.
                final boolean norleTec = poiSelector.selected != null
                        && poiSelector.selected.model == intersectedFurniture;
                // Branch order matters: staying on the selected target wins first, then in classic
                // mode a hit on another root clears focus, and a hidden controller proceeds to
                // activation only in altMode.
                if (this.mainSelection.visible && hit2 && norleTec) {
                    // Re-selects the point only if it is focused, the mode has a toolbar and it
                    // has no external model; true is returned either way.
                    if (poiSelector.visibility == PoiState.POI_FOCUS
                            && mode.hasToolbar()
                            && !poiSelector.selected.hasExternalModel()) {
                        this.mainSelection.onSelectionChanged(poiSelector.selected);
                    }

                    return true;
                } else if (isClassicMode && this.mainSelection.visible && !isSameRoot) {
                    this.mainSelection.onSelectionChanged((NorleTec) null);
                    return false;
                } else if (!this.mainSelection.visible && !altMode) {
                    return false;
                } else {
                    ChildObj targetObj = null;
                    // A child target is considered only with no selection or when the hit's root
                    // shares the selection target's root; otherwise the root itself is activated.
                    if (this.context.selection == null
                            || root.getRootParent() == this.context.selection.target.getRootParent()) {
                        // A top-level ChildObj hit is used directly; otherwise, outside POI-only
                        // mode with flipped settings, the furniture's top level is used if it is a
                        // ChildObj.
                        if (intersectedFurniture instanceof ChildObj
                                && ((ChildObj) intersectedFurniture).topLevel) {
                            targetObj = (ChildObj) intersectedFurniture;
                        } else if (!mode.isPoiOnly() && selector.flipped) {
                            final Furniture2 topLevelFurniture = intersectedFurniture.getTopLevel();
                            if (topLevelFurniture instanceof ChildObj) {
                                targetObj = (ChildObj) topLevelFurniture;
                            }
                        }
                    }

                    // Outside POI-only mode, a child its parent cannot find through findChild is
                    // dropped, so activation falls back to the root.
                    if (targetObj != null
                            && !mode.isPoiOnly()
                            && targetObj.getParent().findChild(targetObj) == null) {
                        targetObj = null;
                    }

                    // Activates the chosen child or the root under the hit's zone name, passing
                    // true and a null UiState.
                    this.mainSelection.activate(targetObj != null ? (Furniture2) targetObj : root, hit.name, true, (UiState) null);
                    return true;
                }
            } else {
                return false;
            }
        } else {
            this.mainSelection.deactivate();
            return false;
        }
    }

    public static class SavedState implements Serializable {
        public ApplyMode mode;
        public ItemList<String> names;
        public List<String> children;
        public long rootId;
        public long parentId;
        public boolean flag;

        /**
         * Builds a state holding one name, an empty child list and SHADE mode; parentId is -1
         * unless the point's parent is a ChildObj, and the name, position and rotation are read
         * but not stored.
         */
        public SavedState(final String name, final NorleTec poi) {
            this.names = new ItemList(name);
            this.children = new java.util.ArrayList<>(16);
            poi.getName();
            this.parentId = poi.getParent() instanceof ChildObj ? poi.getParent().id : -1L;
            this.rootId = poi.getRootParent().id;
            this.flag = poi.data.affectData;
            poi.getPosition();
            poi.getRotation();
            this.mode = ApplyMode.SHADE;
        }

        public SavedState(final NorleTec poi, final ApplyMode mode) {
            // Stores the point's own value and anchor lists by direct assignment, so later changes
            // to those lists show through this state.
            this.names = poi.data.values;
            this.children = poi.anchorNames;
            poi.getName();
            this.parentId = poi.getParent() instanceof ChildObj ? poi.getParent().id : -1L;
            this.rootId = poi.getRootParent().id;
            this.flag = poi.data.affectData;
            poi.getPosition();
            poi.getRotation();
            this.mode = mode;
        }
    }

    public enum ApplyMode {
        SHADE,
        REPLACE,
        ADD,
        DELETE,
        POI_CLASSIC
    }
}
