/*
 * Handles three FocusController signals by kind: kind 0 ends focus on a scene reset, kind 1 reacts
 * to an object map update, and any other kind handles an added node with keepCurrent set. For each
 * map entry, kind 1 picks a representative ChildObj, reshades its root and refreshes its markers.
 * While focus is shown, it then adjusts the accessory menu and refocuses on the selection, on the
 * tracked marker's node, or on the root.
 */
package app.poi;

import functional.Iterables;
import app.measure.ChildFilter;
import app.measure.NodeFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import feature.RenderFeature;
import app.scene5.ObjectLayer;
import jd.AccessoryMenu;
import jd.AccessoryType;
import camera.CameraController;
import collection.ItemList;
import furniture.ChildObj;
import furniture.Furniture2;
import observe.Observable;
import capture.WhitePageCaptureFactory;
import app.config.NorleTec;
import app.config.PoiObject;
import app.iter.Filters;
import app.selection2.SelectionManager;
import app.selection2.SelectionState;
import app.poi2.PoiShading;

public final class SceneDispatcher implements Observable.Observer {
   public final int kind;

   public final FocusController controller;

   public SceneDispatcher(FocusController focus, int kindParam) {
      this.kind = kindParam;
      this.controller = focus;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         case 0:
             FocusController.onEvent(this.controller, (RenderFeature) value);
            break;
         case 1: {
             FocusController controller = this.controller;
             // Each entry maps a node to the item list of nodes updated under it.
             HashMap map = (ObjectLayer.ObjectMap) value;
             Objects.requireNonNull(controller);

             for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                 Furniture2 node = (Furniture2) entry.getKey();
                 ItemList nodes = (ItemList) entry.getValue();

                 SelectionManager manager = controller.sceneState;
                 SelectionState state = manager.selection;
                 Object found = null;
                 Furniture2 selected;
                 // With no selection, selected stays null, and sameNode can then match no child.
                 if (state != null) {
                     selected = manager.getSelected();
                 } else {
                     selected = null;
                 }

                 ChildObj model;
                 // A composite node whose rules are not POI-only in the current shading mode first
                 // looks for the child that is itself the current selection, by reference
                 // identity.
                 if (!node.getSettings().poiRules.isPoiOnlyOf(PoiShading.currentMode) && node.getSettings().composite) {
                     ItemList children = Iterables.map(nodes, ChildFilter.INSTANCE);
                     Iterator iterator = children.iterator();

                     while (iterator.hasNext()) {
                         Object candidate = iterator.next();
                         if (FocusController.sameNode(selected, (Furniture2) candidate)) {
                             found = candidate;
                             break;
                         }
                     }

                     model = (ChildObj) found;
                     // Without the current selection among the children, fall back to the best-ranked one
                     if (model == null) {
                         // The highest order wins among children passing NodeFilter.PRIMARY; for
                         // example, orders 2, 5 and 3 pick the child with 5.
                         model = (ChildObj) WhitePageCaptureFactory.maxBy(Filters.filterNew(children, NodeFilter.PRIMARY), (a, b) -> Integer.compare(((ChildObj) a).order, ((ChildObj) b).order));
                     }
                 } else {
                     // Otherwise the highest-order node of the whole entry is used.
                     model = (ChildObj) WhitePageCaptureFactory.maxBy(nodes, (a, b) -> Integer.compare(((ChildObj) a).order, ((ChildObj) b).order));
                 }

                 PoiShading.applyShading(model.getRootParent());
                 Iterator pois = model.getPois().iterator();

                 while (pois.hasNext()) {
                     PoiObject markerPoi = (PoiObject) pois.next();
                     markerPoi.updateVisibility();
                 }

                 if (controller.visible) {
                     NorleTec poi = controller.targetTracker.selected;
                     SelectionState selection = controller.sceneState.selection;
                     Furniture2 imesh = selection != null ? selection.target : null;
                     AccessoryMenu animator = controller.focusAnimator;
                     SelectionState sel = animator.sceneRef.selection;
                     // For a multi-POI selection the menu is set to FREE when the selection is
                     // delete-only and to REPLACE otherwise; an unlocked model under a ChildObj
                     // parent also loses that parent's rotate handle.
                     if (sel != null && sel.hasPoiSelection() && !sel.isSingleSelection()) {
                         if (sel.isDeleteOnly()) {
                            animator.setSelected(AccessoryType.FREE);
                         } else {
                            animator.setSelected(AccessoryType.REPLACE);
                         }

                         if (!model.isLocked && model.getParent() instanceof ChildObj) {
                             ((ChildObj) model.getParent()).removeRotateHandle();
                             if (sel.isRestrictedMode() && poi != null && poi.hasExternalModel()) {
                                 animator.rebuildButtons(sel.target.accessorySelection);
                                 animator.show();
                             }
                         }
                     }

                     TargetTracker tracker = controller.targetTracker;
                     Objects.requireNonNull(tracker);
                     // A single POI selection refocuses its target group, rotating only in FULL
                     // crop mode; in a multi-selection a top-level model gets focusNode. Each
                     // continue skips the marker-based fallback below for this entry.
                     if (selection != null && selection.hasPoiSelection()) {
                         if (selection.isSingleSelection()) {
                             controller.focusGroup(imesh, null, false, controller.scene.getCropState() == CameraController.CropMode.FULL, null);
                             continue;
                         }

                         if (model.topLevel) {
                             controller.focusNode(model, null, false, true, null);
                             continue;
                         }
                     }

                     // With no tracked marker the camera is not refocused for this entry.
                     if (poi != null) {
                         if (poi.hasExternalModel()) {
                             controller.focusNode(poi.model, null, false, false, null);
                         } else if (model.getParent() instanceof ChildObj) {
                             controller.focusNode((ChildObj) model.getParent(), null, false, false, null);
                         } else {
                             controller.focusGroup(model.getRootParent(), null, false, false, null);
                         }
                     }
                 }
             }
             return;
         }
         default:
             // Added nodes go through selectNode with keepCurrent set.
             FocusController.attachTo(this.controller, (ChildObj) value);
      }

   }
}
